package com.lenovo.lps.reaper.sdk.db;

/**
 * A stored analysis record: a row of table ANALYSIS, keyed by its row id.
 */
public class Analysis {

    public Long id;
    public String content;

    public Analysis() {
    }

    public Analysis(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
