/*
 * Stand-in for MuPDF's document core (com.artifex.mupdfdemo; native code that isn't served),
 * handing on to Apache PDFBox: opens a PDF file, reads its outline and draws its pages.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {
    private PDDocument document;
    private final boolean needsPassword;

    public MuPDFCore(Context context, String path) throws Exception {
        PDDocument opened = null;
        boolean locked = false;
        try {
            opened = Loader.loadPDF(new File(path));
        } catch (InvalidPasswordException e) {
            // A locked file leaves document null here, and there is no way to supply the password,
            // whereas MuPDF's core opens such a file and unlocks it through authenticatePassword.
            locked = true;
        }
        document = opened;
        needsPassword = locked;
    }

    public boolean needsPassword() {
        return needsPassword;
    }

    public OutlineItem[] getOutline() {
        List<OutlineItem> items = new ArrayList<OutlineItem>();
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            addChildren(outline, 0, items);
        }
        return items.toArray(new OutlineItem[0]);
    }

    private void addChildren(PDOutlineNode node, int level, List<OutlineItem> items) {
        for (PDOutlineItem child : node.children()) {
            int page = -1;
            try {
                PDPage target = child.findDestinationPage(document);
                page = target == null ? -1 : document.getPages().indexOf(target);
            } catch (IOException e) {
            }
            items.add(new OutlineItem(level, child.getTitle(), page));
            addChildren(child, level + 1, items);
        }
    }

    int countPages() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** Page {@code index} drawn {@code width} pixels wide. */
    synchronized Bitmap drawPage(int index, int width) throws IOException {
        float scale = width / document.getPage(index).getMediaBox().getWidth();
        BufferedImage image = new PDFRenderer(document).renderImage(index, scale);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void onDestroy() {
        try {
            if (document != null) {
                document.close();
            }
        } catch (IOException e) {
        }
        document = null;
    }
}
