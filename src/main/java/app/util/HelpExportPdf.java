/*
 * Builds the application help as a PDF in a report file: a cover, an introduction, a linked table
 * of contents with page numbers, then one chapter per help topic. The constructor opens the output
 * stream and registers the instance as the writer's page-event listener. export then builds the
 * static topic tree (once per process), sets up an HTML-to-PDF parser, writes the cover and calls
 * createIndex before createChapters. createIndex leaves an empty template beside each index entry,
 * stored in pageTemplates by topic id, and createChapters later writes that chapter's page number
 * into it. onEndPage stamps the page number on every page except the first.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.grid.CalendarSystem;
import app.grid.SortItem;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;

import androidx.documentfile.provider.DocumentFile;

import com.itextpdf.text.Anchor;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.itextpdf.tool.xml.XMLWorker;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.css.CssFile;
import com.itextpdf.tool.xml.css.CssFilesImpl;
import com.itextpdf.tool.xml.css.StyleAttrCSSResolver;
import com.itextpdf.tool.xml.html.CssAppliersImpl;
import com.itextpdf.tool.xml.html.Tags;
import com.itextpdf.tool.xml.parser.XMLParser;
import com.itextpdf.tool.xml.pipeline.css.CssResolverPipeline;
import com.itextpdf.tool.xml.pipeline.end.PdfWriterPipeline;
import com.itextpdf.tool.xml.pipeline.html.AbstractImageProvider;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;

/**
 * Esporta l'help dell'applicazione in un file PDF, con indice e numeri di pagina.
 */
public class HelpExportPdf extends PdfPageEventHelper {
    /**
     * Unicode font loaded from the app assets with "Identity-H" encoding and embedding turned on;
     * it is shared by titles, index entries and the numbers drawn into the index templates, and it
     * is null when loading fails.
     */
    public static final BaseFont baseFont;
    /**
     * Indexed by topic depth: 24, 20 and 16 point for levels 0, 1 and 2. The tree built in export
     * nests no deeper than level 2, so titleFonts[level] stays in range.
     */
    public static final Font[] titleFonts;
    public static final Font indexFont;
    /**
     * Static, so the first export builds the tree and later instances in the same process reuse
     * it.
     */
    public static List<HelpTopic> topics;
    /**
     * Set by export before createChapters runs; every HTML fragment goes through it into the
     * document via the XMLWorker pipeline.
     */
    public XMLParser parser;
    /**
     * Keyed by topic id. Entries are added while the index is laid out and read when each chapter
     * is written.
     */
    public final SparseArray<PdfTemplate> pageTemplates = new SparseArray<>();
    /**
     * Stays null when findReportFile finds no place for the report.
     */
    public DocumentFile documentFile = null;
    public Context context;
    public Document document;
    public PdfWriter writer;
    /**
     * Owned by this instance. On failure, closeOutput closes it; on success, document.close() ends
     * the PDF.
     */
    private BufferedOutputStream output;

    static {
        BaseFont font;
        try {
            // The third argument true embeds the font in the PDF.
            font = BaseFont.createFont("assets/fonts/arialuni.ttf", "Identity-H", true);
        } catch (Exception ex) {
            AppUtils.logError("HelpExportPdf.static - Error", ex);
            font = null;
        }
        baseFont = font;
        Font[] fonts = new Font[3];
        BaseColor titleColor = BaseColor.RED;
        // Style 1 is bold, so every title font is bold and red.
        fonts[0] = new Font(baseFont, 24.0F, 1, titleColor);
        fonts[1] = new Font(baseFont, 20.0F, 1, titleColor);
        fonts[2] = new Font(baseFont, 16.0F, 1, titleColor);
        titleFonts = fonts;
        BaseColor indexColor = BaseColor.DARK_GRAY;
        // Index entries are 14 point, style 0 (normal) and dark gray.
        indexFont = new Font(baseFont, 14.0F, 0, indexColor);
        topics = null;
    }

    public HelpExportPdf(Context context, BufferedOutputStream stream) {
        try {
            this.context = context;
            // A4 page with a 36-point margin on each side.
            document = new Document(PageSize.A4, 36.0F, 36.0F, 36.0F, 36.0F);
            // On this return, writer stays null and document.open() is never called, while export
            // uses writer for the pipeline and the page numbers.
            if ((documentFile = AppUtils.findReportFile("application/pdf", "help.pdf")) == null) {
                AppUtils.showShortToast(this.context, R.string.verify_report_path);
                return;
            }
            // The stream comes from the ContentResolver for the file's URI and is buffered before
            // it goes to the writer.
            output = new BufferedOutputStream(AppState.app.getContentResolver()
                    .openOutputStream(documentFile.getUri()));
            PdfWriter pdfWriter = PdfWriter.getInstance(document, output);
            writer = pdfWriter;
            // Registra questa classe tra gli eventi di pagina del writer
            pdfWriter.setPageEvent(this);
            // The writer and the page-event listener are attached before open, so page events fire
            // from the first page on.
            document.open();
        } catch (Exception ex) {
            // Releases whatever was opened before the failure; closeOutput tolerates a null stream
            // or a document that is not open.
            closeOutput();
            Context ctx = this.context;
            // The message is the localized error text followed by the exception message, shown for
            // 5000 ms.
            String message = this.context.getResources().getString(R.string.errorWritingConfigFile) + " " + ex.getMessage();
            TooltipUtility.showTooltip(ctx, message, 5000L);
        }
    }

    // Numero di pagina in basso a destra, tranne che sulla prima pagina
    @Override
    public void onEndPage(PdfWriter pdfWriter, Document doc) {
        int pageNumber = pdfWriter.getCurrentPageNumber();
        // Page 1 is the cover written by export, so it carries no number.
        if (pageNumber == 1) {
            return;
        }
        try {
            Rectangle pageSize = doc.getPageSize();
            PdfContentByte canvas = pdfWriter.getDirectContent();
            canvas.setColorFill(BaseColor.GRAY);
            canvas.beginText();
            // Standard Helvetica with Cp1252 encoding and no embedding, created again on each page
            // end.
            canvas.setFontAndSize(BaseFont.createFont("Helvetica", "Cp1252", false), 10.0F);
            // On A4 (595 by 842 points) the text starts at x 555 and y 30. The number is
            // left-aligned at that point, so longer numbers extend toward the right edge.
            canvas.setTextMatrix(pageSize.getRight() - 40.0F, pageSize.getBottom() + 30.0F);
            canvas.showText(String.valueOf(pageNumber));
            canvas.endText();
        } catch (Exception ex) {
            // A failure here is only printed, and the page is still emitted, without its number.
            ex.printStackTrace();
        }
    }

    /**
     * Scrive un capitolo per ogni argomento (icona, titolo e testo HTML) e riporta
     * il numero di pagina nel segnaposto creato per l'indice.
     */
    public final void createChapters(List<HelpTopic> list, int level) throws Exception {
        // Declared outside the try so the catch can put the last HTML text loaded into its
        // message.
        String html = "";
        try {
            Iterator<HelpTopic> iterator = list.iterator();
            html = "";
            while (iterator.hasNext()) {
                HelpTopic topic = iterator.next();
                // Top-level topics get an empty title and keep the default new-page trigger, so
                // each one starts a new page. Nested topics get "\n\n" as their title, which adds
                // blank lines of spacing. The topic id is the chapter number.
                Section chapter = new Chapter(level > 0 ? "\n\n" : "", topic.id);
                if (level > 0) {
                    // Nested topics continue on the current page after their parent.
                    chapter.setTriggerNewPage(false);
                }
                if (topic.iconRes != 0) {
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The icon is scaled to 96 by 96 before it is compressed into the stream.
                        Bitmap bitmap = BitmapLoader.decodeScaledBitmap(context, topic.iconRes, 96, 96);
                        if (bitmap != null) {
                            // PNG is lossless, so the quality value of 100 is ignored. If decoding
                            // returns null, an empty byte array goes to Image.getInstance.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        }
                        Image image = Image.getInstance(stream.toByteArray());
                        // Alignment 1 centers the image.
                        image.setAlignment(1);
                        chapter.add(image);
                    } catch (Exception ex) {
                        // If the icon fails, the chapter is still written without it.
                        AppUtils.logError("HelpExportPdf.createChapters.1 - Error", ex);
                    }
                }
                // The title is uppercased with the default locale and followed by two line breaks;
                // its font size follows the depth.
                Anchor anchor = new Anchor(context.getString(topic.titleRes).toUpperCase(Locale.getDefault()) + "\n\n", titleFonts[level]);
                // This named destination matches the "#LK" reference set in createIndex, so
                // clicking an index entry jumps to this title.
                anchor.setName("LK" + topic.id);
                Paragraph title = new Paragraph(anchor);
                title.setAlignment(1);
                chapter.add(title);
                // Depth 0 hides the automatic chapter number in the heading.
                chapter.setNumberDepth(0);
                document.add(chapter);
                // Read right after the heading is added and before the HTML body, so it is the
                // heading's page even if the body spills over later pages.
                int chapterPage = writer.getPageNumber();
                int textRes = topic.textRes;
                if (textRes != 0) {
                    // html changes only for topics that have text. If a later topic with no text
                    // fails, the error message shows an earlier topic's HTML.
                    html = AppUtils.getLocalizedString(context, textRes);
                    XMLParser htmlParser = this.parser;
                    // The resource text is wrapped in html and p tags so a plain fragment parses
                    // as one document.
                    ByteArrayInputStream stream = new ByteArrayInputStream(("<html><p>" + html + "</p></html>")
                            .getBytes(StandardCharsets.UTF_8));
                    Charset charset = StandardCharsets.UTF_8;
                    htmlParser.parse(stream, charset);
                }
                // Numero di pagina del capitolo nel segnaposto dell'indice
                PdfContentByte template = pageTemplates.get(topic.id);
                // The template is the 50-by-50 box made in createIndex. If no box was stored for
                // this id, get returns null and the call throws, and the exception is wrapped
                // below.
                template.beginText();
                BaseFont font = baseFont;
                template.setFontAndSize(font, 12.0F);
                // x = 50 minus the text width right-aligns the number against the box's right
                // edge. For example, a width of 13 points starts the text at 37, so it ends at 50.
                // The baseline is the bottom of the box, which sits at the index line's y.
                template.setTextMatrix(50.0F - font.getWidthPoint(String.valueOf(chapterPage), 12.0F), 0.0F);
                template.showText(String.valueOf(chapterPage));
                template.endText();
                if (topic.children.size() > 0) {
                    // Depth-first: a topic's children are written before its next sibling, which
                    // is the same order createIndex uses.
                    createChapters(topic.children, level + 1);
                }
            }
            return;
        } catch (Exception ex) {
            // A failure in a nested call is wrapped again at each level, so a deep error carries
            // one "Error with" layer per depth.
            throw new Exception("Error with " + html, ex);
        }
    }

    /**
     * Scrive l'indice: per ogni argomento un collegamento e un segnaposto
     * per il numero di pagina, riempito in seguito da createChapters.
     */
    public final void createIndex(List<HelpTopic> list, int level) throws DocumentException {
        // The index walks the tree depth-first in the same order as createChapters, so each
        // entry's template is filled by the matching chapter.
        for (HelpTopic topic : list) {
            Anchor anchor = new Anchor(context.getString(topic.titleRes).toUpperCase(Locale.getDefault()), indexFont);
            // Local link to the "LK" plus id destination that createChapters sets on the chapter
            // title.
            anchor.setReference("#LK" + topic.id);
            Paragraph entry = new Paragraph(anchor);
            // Each level adds 50 to the left indentation: 0, 50, 100 for levels 0 to 2.
            entry.setIndentationLeft(level * 50);
            document.add(entry);
            // The mark draws no text. iText calls draw with the vertical position where the mark
            // is placed, which lets the page number sit on the entry's line.
            document.add(new VerticalPositionMark() {
                @Override
                public void draw(PdfContentByte canvas, float left, float bottom, float right, float top, float y) {
                    // 50 by 50 points matches the width that createChapters uses to right-align
                    // the number.
                    PdfTemplate template = canvas.createTemplate(50.0F, 50.0F);
                    // A later topic with the same id replaces the earlier template.
                    HelpExportPdf.this.pageTemplates.put(topic.id, template);
                    // The box occupies the last 50 points before the right edge that iText passes
                    // in, at height y.
                    canvas.addTemplate(template, 1.0F, 0.0F, 0.0F, 1.0F, right - 50.0F, y);
                }
            });
            if (topic.children.size() > 0) {
                createIndex(topic.children, level + 1);
            }
        }
    }

    public HelpExportPdf export() throws Exception {
        // Albero degli argomenti dell'help, costruito una sola volta
        if (topics == null) {
            topics = new ArrayList<>();
            HelpTopic insert = new HelpTopic(R.string.add, R.string.help_insert);
            topics.add(insert);
            insert.iconRes = R.drawable.ics_desk_insert;
            HelpTopic countryDetail = new HelpTopic(R.string.country_detail, R.string.help_country);
            insert.children.add(countryDetail);
            countryDetail.children.add(new HelpTopic(R.string.add_multi_country_title, R.string.help_add_multi_countries));
            countryDetail.children.add(new HelpTopic(R.string.files_view_title, R.string.help_country_files));
            countryDetail.children.add(new HelpTopic(R.string.country_tot_view_title, R.string.help_country_total));
            insert.children.add(new HelpTopic(R.string.search_title, R.string.help_search_country));
            insert.children.add(new HelpTopic(R.string.km_selection_title, R.string.help_pdf));
            insert.children.add(new HelpTopic(R.string.material_selection_title, R.string.help_selection_materials));
            insert.children.add(new HelpTopic(R.string.copy_from_view_title, R.string.help_copy_from));
            insert.children.add(new HelpTopic(R.string.copy_multiple_this, R.string.help_cloning));
            insert.children.add(new HelpTopic(R.string.position_dialog_title, R.string.help_dialog_position));
            insert.children.add(new HelpTopic(R.string.set, R.string.help_set));
            insert.children.add(new HelpTopic(R.string.config_set_title, R.string.help_dialog_set));
            insert.children.add(new HelpTopic(R.string.lastcoins_sel_dialog_title, R.string.help_dialog_issue_date));
            HelpTopic picture = new HelpTopic(R.string.picture, R.string.help_picture);
            insert.children.add(picture);
            picture.children.add(new HelpTopic(R.string.extra_pictures, R.string.help_additional_pictures));
            picture.children.add(new HelpTopic(R.string.graphic_notes_title, R.string.help_graphic_notes));
            picture.children.add(new HelpTopic(R.string.threedim_view_title, R.string.help_3d));
            picture.children.add(new HelpTopic(R.string.compare_with, R.string.help_compare_picture));
            HelpTopic searchOnWeb = new HelpTopic(R.string.search_on_web_title, R.string.help_ext_list);
            insert.children.add(searchOnWeb);
            searchOnWeb.children.add(new HelpTopic(R.string.config_colnect_title, R.string.help_config_colnect));
            searchOnWeb.children.add(new HelpTopic(R.string.downloaded_details_title, R.string.help_ext_detail));
            HelpTopic acquirePicture = new HelpTopic(R.string.acquire_picture_title, R.string.help_acquire_picture);
            insert.children.add(acquirePicture);
            acquirePicture.children.add(new HelpTopic(R.string.download_picture_title, R.string.help_download_picture));
            acquirePicture.children.add(new HelpTopic(R.string.search_on_web_title, R.string.help_download_by_web));
            HelpTopic page = new HelpTopic(R.string.page_subtitle, R.string.help_page);
            topics.add(page);
            page.iconRes = R.drawable.ics_desk_book;
            page.children.add(new HelpTopic(R.string.config_page_title, R.string.help_dialog_config_page));
            HelpTopic stats = new HelpTopic(R.string.stats_view_title, R.string.help_statistics);
            topics.add(stats);
            stats.iconRes = R.drawable.ics_desk_stats;
            stats.children.add(new HelpTopic(R.string.filter_dialog_title, R.string.help_dialog_filter));
            stats.children.add(new HelpTopic(R.string.countries, R.string.help_dialog_countries));
            stats.children.add(new HelpTopic(R.string.lastcoins_sel_dialog_title, R.string.help_dialog_last_arrivals));
            HelpTopic tables = new HelpTopic(R.string.table_subtitle, R.string.help_tables);
            topics.add(tables);
            tables.iconRes = R.drawable.ics_desk_tables;
            tables.children.add(new HelpTopic(R.string.config_table_title, R.string.help_dialog_config_table));
            HelpTopic slideshow = new HelpTopic(R.string.slideshow, R.string.help_slideshow);
            topics.add(slideshow);
            slideshow.iconRes = R.drawable.ics_desk_slideshow;
            HelpTopic grid = new HelpTopic(R.string.grid_subtitle, R.string.help_grid);
            topics.add(grid);
            grid.iconRes = R.drawable.ics_desk_grid;
            HelpTopic map = new HelpTopic(R.string.map_subtitle, R.string.help_map);
            topics.add(map);
            map.iconRes = R.drawable.ics_desk_map;
            map.children.add(new HelpTopic(R.string.country_detail, R.string.help_dialog_map));
            HelpTopic graphics = new HelpTopic(R.string.graph_view_title, R.string.help_graphics);
            topics.add(graphics);
            graphics.iconRes = R.drawable.ics_desk_graphics;
            graphics.children.add(new HelpTopic(R.string.config_graph_title, R.string.help_dialog_config_graph));
            HelpTopic wanted = new HelpTopic(R.string.wanted, R.string.help_wantedlist);
            topics.add(wanted);
            wanted.iconRes = R.drawable.ics_desk_wanted;
            wanted.children.add(new HelpTopic(R.string.wantedlist_view_title, R.string.help_wantedlist_details));
            wanted.children.add(new HelpTopic(R.string.slideshow, R.string.help_wantedlist_slideshow));
            wanted.children.add(new HelpTopic(R.string.search_on_web_title, R.string.help_wantedlist_download));
            HelpTopic tools = new HelpTopic(R.string.tools_subtitle, R.string.help_instruments);
            topics.add(tools);
            tools.iconRes = R.drawable.ics_desk_tools;
            HelpTopic numbers = new HelpTopic(R.string.number_view_title, R.string.help_numbers);
            tools.children.add(numbers);
            numbers.iconRes = R.drawable.ics_desk_arab;
            // Un argomento per ogni sistema di numerazione, in ordine alfabetico
            if (MascheraNumerazioni.calendari.size() == 0) {
                MascheraNumerazioni.initCalendars();
            }
            ArrayList<SortItem> list = new ArrayList<>();
            int index = 0;
            // The loop visits every entry of the SparseArray by position, using keyAt to fetch
            // each value.
            while (true) {
                SparseArray<CalendarSystem> systems = MascheraNumerazioni.calendari;
                if (index >= systems.size()) {
                    break;
                }
                CalendarSystem system = systems.get(systems.keyAt(index));
                // Each item carries the localized system name plus its name and help resource ids.
                // Because the tree is built once, the sort order reflects the locale in use at the
                // first export.
                list.add(new SortItem(context.getString(system.nameResId), system.nameResId, 0.0, system.helpResId, 0, 0, 0.0, ""));
                index++;
            }
            // Sorting uses SortItem's natural ordering.
            Collections.sort(list);
            for (SortItem item : list) {
                // Each sorted item becomes a topic built from its votes and year values.
                numbers.children.add(new HelpTopic(item.votes, item.year));
            }
            HelpTopic identification = new HelpTopic(R.string.identification_title, R.string.help_identification);
            tools.children.add(identification);
            identification.iconRes = R.drawable.ics_desk_find;
            HelpTopic values = new HelpTopic(R.string.values_view_title, R.string.help_values);
            tools.children.add(values);
            values.iconRes = R.drawable.ics_desk_currencies;
            values.children.add(new HelpTopic(R.string.codes_title, R.string.help_codes));
            HelpTopic exchange = new HelpTopic(R.string.exchange_title, R.string.help_exchange_rates);
            tools.children.add(exchange);
            exchange.iconRes = R.drawable.ics_desk_exchange;
            HelpTopic metalDetector = new HelpTopic(R.string.metal_detector_title, R.string.help_metal_detector);
            tools.children.add(metalDetector);
            metalDetector.iconRes = R.drawable.ics_desk_metaldetector;
            HelpTopic ruler = new HelpTopic(R.string.ruler_title, R.string.help_ruler);
            tools.children.add(ruler);
            ruler.iconRes = R.drawable.ics_desk_ruler;
            HelpTopic magnifier = new HelpTopic(R.string.magnifying_glass_title, R.string.help_magnifying_glass);
            tools.children.add(magnifier);
            magnifier.iconRes = R.drawable.ics_desk_zoom;
            HelpTopic help = new HelpTopic(R.string.help, R.string.help_help);
            topics.add(help);
            help.iconRes = R.drawable.ics_desk_help;
            help.children.add(new HelpTopic(R.string.feedback_title, R.string.help_feedback));
            help.children.add(new HelpTopic(R.string.faq, R.string.help_faq));
            HelpTopic config = new HelpTopic(R.string.config_subtitle, R.string.help_config);
            topics.add(config);
            config.iconRes = R.drawable.ics_desk_config;
            config.children.add(new HelpTopic(R.string.page_subtitle, R.string.help_dialog_book));
            config.children.add(new HelpTopic(R.string.move_page_title, R.string.help_move_page));
            config.children.add(new HelpTopic(R.string.colors, R.string.help_app_colors));
            config.children.add(new HelpTopic(R.string.select_folder_title, R.string.help_file_chooser));
            config.children.add(new HelpTopic(R.string.massive_updates, R.string.help_massive_updates));
            config.children.add(new HelpTopic(R.string.synchronization_title, R.string.help_synchronization));
            config.children.add(new HelpTopic(R.string.config_export_pdf, R.string.help_dialog_config_export_pdf));
            // A text resource of 0 makes createChapters skip the HTML body, so this chapter has
            // only its title and its children.
            HelpTopic games = new HelpTopic(R.string.mnu_games, 0);
            topics.add(games);
            games.children.add(new HelpTopic(R.string.identify_game_title, R.string.help_identify_game));
            games.children.add(new HelpTopic(R.string.compare_game_title, R.string.help_compare_game));
            games.children.add(new HelpTopic(R.string.memory_game_title, R.string.help_memory_game));
            games.children.add(new HelpTopic(R.string.fifteen_game_title, R.string.help_15_game));
            games.children.add(new HelpTopic(R.string.mine_game_title, R.string.help_mine_game));
            games.children.add(new HelpTopic(R.string.identify_flag_game, R.string.help_identify_flag_game));
        }
        try {
        // Carica il CSS predefinito per la conversione HTML -> PDF
        InputStream cssStream = XMLWorkerHelper.class.getResourceAsStream("/default.css");
        CssFile cssFile = XMLWorkerHelper.getCSS(cssStream);
        // Pipeline CSS -> HTML -> PDF
        CssFilesImpl cssResolver = new CssFilesImpl(cssFile);
        StyleAttrCSSResolver cssPipeline = new StyleAttrCSSResolver(cssResolver);
        CssAppliersImpl pipelineContext = new CssAppliersImpl();
        HtmlPipelineContext htmlContext = new HtmlPipelineContext(pipelineContext);
        // The chain runs from the CSS resolver to the HTML pipeline to the PDF writer pipeline,
        // which adds the resulting elements to document through writer.
        htmlContext.setImageProvider(new AbstractImageProvider() {
            // No root folder: image sources are used as they are written.
            @Override public String getImageRootPath() { return null; }
        });
        // Tags the factory does not know are accepted instead of stopping the parse.
        htmlContext.setAcceptUnknown(true);
        // Heading tags in the HTML also produce PDF bookmarks.
        htmlContext.autoBookmark(true);
        htmlContext.setTagFactory(Tags.getHtmlTagProcessorFactory());
        PdfWriterPipeline pdfPipeline = new PdfWriterPipeline(document, writer);
        HtmlPipeline htmlPipeline = new HtmlPipeline(htmlContext, pdfPipeline);
        XMLWorker worker = new XMLWorker(new CssResolverPipeline(cssPipeline, htmlPipeline), true);
        Charset charset = StandardCharsets.UTF_8;
        // One parser is built here and reused for the introduction and for every chapter body.
        XMLParser xmlParser = new XMLParser(true, charset);
        xmlParser.addListener(worker);
        this.parser = xmlParser;
        // Copertina: icona, titolo, nome e versione dell'app
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Same 96-by-96 PNG path as the chapter icons; if decoding returns null, an empty byte
        // array reaches Image.getInstance.
        Bitmap bitmap = BitmapLoader.decodeScaledBitmap(context, R.drawable.icon, 96, 96);
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        Image image = Image.getInstance(stream.toByteArray());
        image.setAlignment(1);
        document.add(image);
        String helpTitle = context.getString(R.string.help);
        Paragraph helpParagraph = new Paragraph(helpTitle, titleFonts[0]);
        helpParagraph.setAlignment(1);
        document.add(helpParagraph);
        String appName = context.getString(R.string.app_name);
        Paragraph appNameParagraph = new Paragraph(appName, titleFonts[0]);
        appNameParagraph.setAlignment(1);
        document.add(appNameParagraph);
        // getPackageInfo can throw if the package is not found; that exception goes to the catch
        // below, which closes the output and rethrows it.
        String version = "V. " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        Paragraph versionParagraph = new Paragraph(version, titleFonts[1]);
        versionParagraph.setAlignment(1);
        document.add(versionParagraph);
        XMLParser htmlParser = this.parser;
        // Unlike the chapter bodies, the introduction text is parsed as it is, without an html and
        // p wrapper.
        byte[] bytes = AppUtils.getLocalizedString(context, R.string.help_desktop).getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        Charset inputCharset = StandardCharsets.UTF_8;
        htmlParser.parse(input, inputCharset);
        String tocTitle = context.getString(R.string.table_of_contents);
        Paragraph tocParagraph = new Paragraph(tocTitle, titleFonts[1]);
        tocParagraph.setAlignment(1);
        // Chapter number 0, with the default new-page trigger, so the table of contents starts on
        // its own page.
        Section tocChapter = new Chapter(tocParagraph, 0);
        // As with the chapters, the number depth is set to 0 after the chapter is built and before it is added.
        tocChapter.setNumberDepth(0);
        document.add(tocChapter);
        // Must run before createChapters, because the chapters write into the templates that the
        // index creates.
        createIndex(topics, 0);
        createChapters(topics, 0);
        // close is reached only when every earlier step succeeds. An exception before it closes
        // the document and the stream, then propagates.
        document.close();
        } catch (Exception ex) {
            // The same exception is rethrown after the stream is released.
            closeOutput();
            throw ex;
        }
        // Returns this instance so the call can be chained.
        return this;
    }

    /**
     * Each close has its own try, so a failing document close still lets the stream close. The
     * document is closed first because closing it writes the remaining PDF data through the writer
     * to the stream.
     */
    private void closeOutput() {
        try {
            if (document != null && document.isOpen()) {
                document.close();
            }
        } catch (Exception ignored) {
        }
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Chapter and section events take no action; only onEndPage draws anything.
     */
    @Override
    public void onSection(PdfWriter pdfWriter, Document doc, float position, int depth, Paragraph title) {}

    @Override
    public void onChapter(PdfWriter pdfWriter, Document doc, float position, Paragraph title) {}
}
