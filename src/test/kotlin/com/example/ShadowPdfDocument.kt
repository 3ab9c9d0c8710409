package com.example

import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Accessor
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Robolectric has no PDF natives, so a PdfDocument is closed from the start. This keeps it open and writes each page's
 * drawn texts (recorded by Robolectric's canvas) as the file's lines, so a test can read a generated PDF's text back.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    @RealObject
    private lateinit var real: PdfDocument
    private val pages = mutableListOf<String>()

    @Implementation
    fun nativeCreateDocument(): Long = 1L

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        val canvas = shadowOf(page.canvas)
        pages += (0 until canvas.textHistoryCount).joinToString("\n") { canvas.getDrawnTextEvent(it).text }
        // Finishing the page would release a canvas Robolectric never registered.
        reflector(Real::class.java, real).setCurrentPage(null)
    }

    @Implementation
    fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) {
        out.write(("%PDF-1.4\n" + pages.joinToString("\n") + "\n%%EOF\n").toByteArray())
    }

    companion object {
        @JvmStatic
        @Implementation
        fun nativeStartPage(document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): Long = 1L
    }

    @ForType(PdfDocument::class)
    private interface Real {
        @Accessor("mCurrentPage")
        fun setCurrentPage(page: PdfDocument.Page?)
    }
}
