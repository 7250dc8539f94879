package app.http;

/**
 * Order in which queued tasks of TaskExecutor run: HIGH first, LOW last.
 */
public enum Priority {
    HIGH,
    NORMAL,
    LOW
}
