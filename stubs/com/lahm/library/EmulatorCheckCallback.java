package com.lahm.library;

/**
 * Stand-in for the EasyProtector library's callback (not served on Maven Central): hears what
 * EmulatorCheckUtil found.
 */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
