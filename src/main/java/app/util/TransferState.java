/*
 * Mutable holder for one import or export run. It keeps progress flags, title and message text,
 * the file Uri, the mode, counters, name and size arrays, and open handles for an iText PDF
 * document and a JExcel workbook. All fields are public and have no accessors, so callers read and
 * write them directly.
 */
package app.util;

import android.net.Uri;

import java.io.BufferedOutputStream;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfPTable;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class TransferState {
	public boolean enabled;
	public boolean done = false;
	public String title;
	public String message;
	public Uri fileUri;
	public int mode;
	public int count;

	public int[] sizes;
	public String[] names;
	public int index;

	public BufferedOutputStream output;
	public String name;
	public String path;
	public String label;
	public String folder = null;
	public Document source;
	public Image target;
	public WritableCellFormat exportFormat;
	public PdfPTable session;
	public WritableWorkbook exportWriter;
	public WritableSheet importReader;
}
