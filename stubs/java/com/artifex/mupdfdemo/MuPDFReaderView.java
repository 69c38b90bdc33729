/*
 * Stand-in for MuPDF's page view (com.artifex.mupdfdemo; native code that isn't served). PDFBrowse
 * only declares a field of this type; its pages show in a list through MuPDFPageAdapter.
 */
package com.artifex.mupdfdemo;

public class MuPDFReaderView {
}
