/*
 * Renders a PDF with PdfBox into ImageViews stacked in the pages layout, once the extras and views
 * are injected. showPdf loads the asset when assetPath is set and filePath otherwise, renders each
 * page to a bitmap, and closes the document.
 */
package com.fennolix.kdk;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.IOException;

/**
 * Shows every page of a PDF, one image under another, with the title in the action bar. The PDF is
 * an asset (assetpath_extra, e.g. "pdf/HistoryofKDK.pdf") or a downloaded file (file_path).
 * Started through the generated PDFViewActivity_.
 */
@EActivity(R.layout.activity_pdf)
public class PDFViewActivity extends AppCompatActivity {
	private static final String TAG = "VLPDFViewActivity";

	@Extra("title_extra")
	String title;

	@Extra("assetpath_extra")
	String assetPath;

	@Extra("file_path")
	String filePath;

	@ViewById(R.id.pdf_pages)
	LinearLayout pages;

	@AfterViews
	void showPdf() {
		setTitle(title);
		// The resource loader is initialised before any document is loaded, as PdfBox on Android
		// needs it for its resources.
		PDFBoxResourceLoader.init(getApplicationContext());
		try {
			PDDocument document = (assetPath != null)
					? PDDocument.load(getAssets().open(assetPath))
					: PDDocument.load(new File(filePath));
			try {
				PDFRenderer renderer = new PDFRenderer(document);
				for (int i = 0; i < document.getNumberOfPages(); i++) {
					// Scale 2 renders at twice the page size in PDF units, so a 612x792 page
					// becomes a 1224x1584 bitmap. adjustViewBounds then keeps that aspect ratio at
					// full width.
					Bitmap page = renderer.renderImage(i, 2f);
					ImageView pageView = new ImageView(this);
					pageView.setAdjustViewBounds(true);
					pageView.setImageBitmap(page);
					pages.addView(pageView, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			} finally {
				// Closing in finally releases the document even if a page fails to render. The
				// IOException is then only logged, and the pages already added stay on screen.
				document.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Cannot open the PDF: " + e.getMessage());
		}
	}
}
