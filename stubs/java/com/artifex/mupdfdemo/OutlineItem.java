/*
 * Stand-in for MuPDF's outline entry (com.artifex.mupdfdemo; native code that isn't served):
 * one bookmark of a document, its depth, title and zero-based page.
 */
package com.artifex.mupdfdemo;

public class OutlineItem {
    public final int level;
    public final String title;
    public final int page;

    OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }
}
