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

import app.grid.NumberingSystem;
import app.grid.SortItem;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;

import app.core.q3_2;

import s7.n3_2;
import s7.o3_2;
import s7.w2_2;
import s7.x2_2;

/**
 * Esporta l'help dell'applicazione in un file PDF, con indice e numeri di pagina.
 */
public class HelpExportPdf extends x2_2 {
    public static final s7.b_2 baseFont;
    public static final l7.o_2[] titleFonts;
    public static final l7.o_2 indexFont;
    public static List<HelpTopic> topics;
    public v3.b_2 parser;
    public final SparseArray<n3_2> pageTemplates = new SparseArray<>();
    public r0.a_2 documentFile = null;
    public Context context;
    public l7.k_2 document;
    public o3_2 writer;

    static {
        s7.b_2 font;
        try {
            // If loading fails, baseFont stays null and all four fonts below are still built from
            // it. The error is only logged.
            font = s7.b_2.d("assets/fonts/arialuni.ttf", "Identity-H", true);
        } catch (Exception ex) {
            Utility.logError("HelpExportPdf.static - Error", ex);
            font = null;
        }
        baseFont = font;
        // The index is the nesting level used by createChapters: 24, 20 and 16 points for levels
        // 0, 1 and 2.
        l7.o_2[] fonts = new l7.o_2[3];
        l7.e_2 titleColor = l7.e_2.f;
        fonts[0] = new l7.o_2(baseFont, 24.0F, 1, titleColor);
        fonts[1] = new l7.o_2(baseFont, 20.0F, 1, titleColor);
        fonts[2] = new l7.o_2(baseFont, 16.0F, 1, titleColor);
        titleFonts = fonts;
        l7.e_2 indexColor = l7.e_2.d;
        indexFont = new l7.o_2(baseFont, 14.0F, 0, indexColor);
        topics = null;
    }

    public HelpExportPdf(Context context, BufferedOutputStream stream) {
        try {
            this.context = context;
            document = new l7.k_2(l7.h0_2.b, 36.0F, 36.0F, 36.0F, 36.0F);
            // On this return, writer stays null and document.a() is never called, while export
            // uses writer for the pipeline and the page numbers.
            if ((documentFile = Utility.createDocument("application/pdf", "help.pdf")) == null) {
                Utility.showMessage(this.context, R.string.verify_report_path);
                return;
            }
            BufferedOutputStream output = new BufferedOutputStream(AppState.appContext.getContentResolver()
                    .openOutputStream(((r0.c_2) documentFile).b));
            o3_2 pdfWriter = o3_2.F(document, output);
            writer = pdfWriter;
            // Registra questa classe tra gli eventi di pagina del writer
            w2_2 pageEvent = pdfWriter.v;
            if (pageEvent == null) {
                pdfWriter.v = this;
            } else if (pageEvent instanceof x7.a_2) {
                ((x7.a_2) pageEvent).a.add(this);
            } else {
                x7.a_2 events = new x7.a_2();
                w2_2 previous = pdfWriter.v;
                events.a.add(previous);
                events.a.add(this);
                pdfWriter.v = events;
            }
            document.a();
        } catch (Exception ex) {
            Context ctx = this.context;
            String message = this.context.getResources().getString(R.string.errorWritingConfigFile) + " " + ex.getMessage();
            String tag = Utility.TAG;
            TooltipUtility.show(ctx, message, 5000L);
        }
    }

    // Numero di pagina in basso a destra, tranne che sulla prima pagina
    @Override
    public void c(o3_2 pdfWriter, l7.k_2 doc) {
        // Page 1 holds the cover that export writes first, so it gets no number.
        int pageNumber = pdfWriter.t;
        if (pageNumber == 1) {
            return;
        }
        try {
            l7.k0_2 pageSize = doc.n;
            s7.a1_2 canvas = pdfWriter.C();
            canvas.o0(l7.e_2.c_4);
            // This font is created again on every page. Only digits are drawn, and Cp1252 covers
            // them.
            canvas.s0(s7.b_2.d("Helvetica", "Cp1252", false), 10.0F);
            canvas.H0(pageSize.m - 40.0F, pageSize.l + 30.0F);
            canvas.M0(String.valueOf(pageNumber));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scrive un capitolo per ogni argomento (icona, titolo e testo HTML) e riporta
     * il numero di pagina nel segnaposto creato per l'indice.
     */
    public final void createChapters(List<HelpTopic> list, int level) throws Exception {
        String html = "";
        try {
            Iterator<HelpTopic> iterator = list.iterator();
            html = "";
            while (iterator.hasNext()) {
                HelpTopic topic = iterator.next();
                // Nested chapters start with two blank lines. Top-level ones have no prefix.
                l7.m0_2 chapter = new l7.f_2(level > 0 ? "\n\n" : "", topic.id);
                if (level > 0) {
                    chapter.n = false;
                }
                if (topic.iconRes != 0) {
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // A failure while adding the icon is logged, and the chapter goes on
                        // without it.
                        Bitmap bitmap = ImageUtils.decodeBitmap(context, topic.iconRes, 96, 96);
                        if (bitmap != null) {
                            // PNG is lossless, so the quality value of 100 is ignored. If decoding
                            // returns null, an empty byte array goes to l7.s_2.H.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        }
                        l7.s_2 image = l7.s_2.H(stream.toByteArray());
                        image.H = 1;
                        chapter.add(image);
                    } catch (Exception ex) {
                        Utility.logError("HelpExportPdf.createChapters.1 - Error", ex);
                    }
                }
                // titleFonts has three entries, so only levels 0 to 2 are allowed, and a fourth
                // nesting level throws ArrayIndexOutOfBoundsException. The tree built in export
                // goes down to level 2, as in tools, numbers, one numbering system. Upper-casing
                // follows the device locale, so under a Turkish locale "i" becomes "İ".
                l7.b_2 anchor = new l7.b_2(context.getString(topic.titleRes).toUpperCase(Locale.getDefault()) + "\n\n", titleFonts[level]);
                anchor.p = "LK" + topic.id;
                l7.i0_2 title = new l7.i0_2(anchor);
                title.p = 1;
                chapter.add(title);
                chapter.l = 0;
                document.f(chapter);
                int textRes = topic.textRes;
                if (textRes != 0) {
                    html = Utility.getHtmlString(context, textRes);
                    // this.parser is set by export before it calls createChapters. Any other
                    // caller must set it first, or every topic with text fails.
                    v3.b_2 htmlParser = this.parser;
                    // The single root element wraps each text. The bytes are UTF-8, and both the
                    // parser charset and the reader use UTF-8. If these disagree, non-ASCII text
                    // is misread.
                    ByteArrayInputStream stream = new ByteArrayInputStream(("<html><p>" + html + "</p></html>")
                            .getBytes(StandardCharsets.UTF_8));
                    Charset charset = StandardCharsets.UTF_8;
                    htmlParser.s = charset;
                    htmlParser.m(new InputStreamReader(stream, charset));
                }
                // Numero di pagina del capitolo nel segnaposto dell'indice
                s7.a1_2 template = pageTemplates.get(topic.id);
                template.w(false);
                s7.b_2 font = baseFont;
                template.s0(font, 12.0F);
                // The number is right-aligned in a 50-unit box at x = 50 - width at 12 points. For
                // example, a width of 13.3 gives x = 36.7. Both expressions must stay identical or
                // the measured width will not match the drawn text.
                template.H0(50.0F - font.q(String.valueOf(writer.m_3.s - 2), 12.0F), 0.0F);
                template.M0(String.valueOf(writer.m_3.s - 2));
                template.J();
                // Children are written after the parent's page number is filled in. The order is
                // therefore parent, then its whole subtree, then the next sibling, which matches
                // the order of createIndex.
                if (topic.children.size() > 0) {
                    createChapters(topic.children, level + 1);
                }
            }
            return;
        } catch (Exception ex) {
            // The message carries the last help HTML loaded. If the failure happened before the
            // current topic's text was read, that HTML belongs to an earlier topic.
            throw new Exception("Error with " + html);
        }
    }

    /**
     * Scrive l'indice: per ogni argomento un collegamento e un segnaposto
     * per il numero di pagina, riempito in seguito da createChapters.
     */
    public final void createIndex(List<HelpTopic> list, int level) throws l7.l_2 {
        for (HelpTopic topic : list) {
            l7.b_2 anchor = new l7.b_2(context.getString(topic.titleRes).toUpperCase(Locale.getDefault()), indexFont);
            anchor.q = "#LK" + topic.id;
            l7.i0_2 entry = new l7.i0_2(anchor);
            // Each level adds 50 to entry.q: 0, 50, 100 for levels 0 to 2.
            entry.q = level * 50;
            document.f(entry);
            document.f(new w7.c_2() {
                @Override
                public void a(s7.a1_2 canvas, float left, float bottom, float right, float top, float y) {
                    // The callback uses the topic of this iteration, so each index line gets the
                    // template for its own topic.id.
                    canvas.z();
                    n3_2 template = new n3_2(canvas.m);
                    template.B.A(0.0F);
                    template.B.B(50.0F);
                    template.B.z(0.0F);
                    template.B.C(50.0F);
                    canvas.m.k(template, null);
                    // Templates are keyed by topic.id, like the "LK" + id anchors. Ids must be
                    // unique across the whole tree, because SparseArray.put replaces an earlier
                    // entry and two topics sharing an id would write into one template.
                    HelpExportPdf.this.pageTemplates.put(topic.id, template);
                    // The matrix 1, 0, 0, 1 applies no scale or rotation. The origin right - 50
                    // makes the 50-unit number box end at the right edge of the index line.
                    canvas.o(template, 1.0F, 0.0F, 0.0F, 1.0F, right - 50.0F, y);
                }
            });
            if (topic.children.size() > 0) {
                createIndex(topic.children, level + 1);
            }
        }
    }

    public HelpExportPdf export() throws Exception {
        Class<f8.h_2> helperClass = f8.h_2.class;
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
            if (MascheraNumerazioni.numberingSystems.size() == 0) {
                MascheraNumerazioni.loadNumberingSystems();
            }
            ArrayList<SortItem> list = new ArrayList<>();
            int index = 0;
            while (true) {
                SparseArray<NumberingSystem> systems = MascheraNumerazioni.numberingSystems;
                if (index >= systems.size()) {
                    break;
                }
                NumberingSystem system = systems.get(systems.keyAt(index));
                // The sort key is the localized title. The resource ids travel with it so the
                // topic can be rebuilt from them after sorting.
                list.add(new SortItem(context.getString(system.titleRes), system.titleRes, 0.0, system.helpRes, 0, 0, 0.0, ""));
                index++;
            }
            Collections.sort(list);
            for (SortItem item : list) {
                numbers.children.add(new HelpTopic(item.titleRes, item.helpRes));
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
            // With textRes 0, createChapters skips the HTML step, so this chapter has only its
            // title and its children.
            HelpTopic games = new HelpTopic(R.string.mnu_games, 0);
            topics.add(games);
            games.children.add(new HelpTopic(R.string.identify_game_title, R.string.help_identify_game));
            games.children.add(new HelpTopic(R.string.compare_game_title, R.string.help_compare_game));
            games.children.add(new HelpTopic(R.string.memory_game_title, R.string.help_memory_game));
            games.children.add(new HelpTopic(R.string.fifteen_game_title, R.string.help_15_game));
            games.children.add(new HelpTopic(R.string.mine_game_title, R.string.help_mine_game));
            games.children.add(new HelpTopic(R.string.identify_flag_game, R.string.help_identify_flag_game));
        }
        // Carica il CSS predefinito per la conversione HTML -> PDF
        InputStream cssStream = f8.h_2.class.getResourceAsStream("/default.css");
        g8.a_2 cssFile;
        // CSS parsing holds the lock on f8.h_2.class for its whole duration.
        synchronized (helperClass) {
            cssFile = null;
            // If /default.css is not found, cssFile stays null and null is passed to g8.d_2.
            if (cssStream != null) {
                n2.t_2 cssProcessor = new n2.t_2(7);
                // With no charset given, the reader uses the platform default, which is UTF-8 on
                // Android.
                InputStreamReader streamReader = new InputStreamReader(cssStream);
                BufferedReader reader = new BufferedReader(streamReader);
                try {
                    char[] buffer = new char[8192];
                    while (true) {
                        int read = reader.read(buffer);
                        // read returns -1 at end of stream. The loop also stops on 0.
                        if (read <= 0) {
                            break;
                        }
                        for (int k = 0; k < read; k++) {
                            char ch = buffer[k];
                            ((i8.b_2) ((n3.b_2) cssProcessor.b).a).a((char) ch);
                        }
                    }
                    g8.b_2 css = (g8.b_2) cssProcessor.a;
                    cssFile = new g8.a_2(css, true);
                } catch (IOException ex) {
                    // Read and close errors are both rethrown wrapped in q3_2, and the stream is
                    // closed on every path.
                    throw new q3_2(ex);
                } finally {
                    try {
                        cssStream.close();
                    } catch (IOException ex) {
                        throw new q3_2(ex);
                    }
                }
            }
        }
        // Pipeline CSS -> HTML -> PDF
        g8.d_2 cssResolver = new g8.d_2(cssFile);
        g8.k_2 cssPipeline = new g8.k_2(cssResolver);
        l8.c_2 pipelineContext = new l8.c_2();
        // This throws NullPointerException when pipelineContext.a has no entry for l7.h_2.
        Objects.requireNonNull((h8.a_2) pipelineContext.a.get(l7.h_2.class));
        v8.b_2 htmlContext = new v8.b_2(pipelineContext);
        htmlContext.o = new v8.c_2() {};
        htmlContext.l = true;
        htmlContext.u = true;
        l8.e_2 tags = new l8.e_2();
        l8.d_2.a(tags, l8.h_2.a, tags.a, "xml");
        l8.d_2.a(tags, l8.h_2.a, tags.a, "!doctype");
        l8.d_2.a(tags, l8.h_2.a, tags.a, "html");
        l8.d_2.a(tags, l8.h_2.a, tags.a, "head");
        l8.d_2.a(tags, l8.h_2.a, tags.a, "meta");
        l8.d_2.a(tags, l8.h_2.a, tags.a, "object");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.head.Title", tags.a, "title");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.head.Link", tags.a, "link");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.head.Style", tags.a, "style");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.Body", tags.a, "body");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.Div", tags.a, "div");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.Anchor", tags.a, "a");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.table.Table", tags.a, "table");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.table.TableRow", tags.a, "tr");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.table.TableData", tags.a, "td");
        // th uses the same processor name as td.
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.table.TableData", tags.a, "th");
        l8.d_2.a(tags, l8.h_2.e, tags.a, "caption");
        l8.d_2.a(tags, l8.h_2.e, tags.a, "p");
        l8.d_2.a(tags, l8.h_2.e, tags.a, "dt");
        l8.d_2.a(tags, l8.h_2.e, tags.a, "dd");
        l8.d_2.a(tags, l8.h_2.e, tags.a, "blockquote");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.Break", tags.a, "br");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "span");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "small");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "big");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "s");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "strike");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "del");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "sub");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "sup");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "b");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "strong");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "font");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "i");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "cite");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "em");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "address");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "dfn");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "var");
        l8.d_2.a(tags, l8.h_2.d, tags.a, "pre");
        l8.d_2.a(tags, l8.h_2.d, tags.a, "tt");
        l8.d_2.a(tags, l8.h_2.d, tags.a, "code");
        l8.d_2.a(tags, l8.h_2.d, tags.a, "kbd");
        l8.d_2.a(tags, l8.h_2.d, tags.a, "samp");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "u");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "ins");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.Image", tags.a, "img");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.OrderedUnorderedList", tags.a, "ul");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.OrderedUnorderedList", tags.a, "ol");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.OrderedUnorderedListItem", tags.a, "li");
        l8.d_2.a(tags, l8.h_2.b, tags.a, "h1");
        l8.d_2.a(tags, l8.h_2.b, tags.a, "h2");
        l8.d_2.a(tags, l8.h_2.b, tags.a, "h3");
        l8.d_2.a(tags, l8.h_2.b, tags.a, "h4");
        l8.d_2.a(tags, l8.h_2.b, tags.a, "h5");
        l8.d_2.a(tags, l8.h_2.b, tags.a, "h6");
        l8.d_2.a(tags, "com.itextpdf.tool.xml.html.HorizontalRule", tags.a, "hr");
        l8.d_2.a(tags, l8.h_2.c, tags.a, "label");
        htmlContext.m = tags;
        u8.a_2 pdfPipeline = new u8.a_2(document, writer);
        v8.a_2 htmlPipeline = new v8.a_2(htmlContext, pdfPipeline);
        f8.g_2 worker = new f8.g_2(new s8.b_2(cssPipeline, htmlPipeline), true);
        Charset charset = StandardCharsets.UTF_8;
        v3.b_2 xmlParser = new v3.b_2(true, charset);
        ((List) xmlParser.n).add(worker);
        this.parser = xmlParser;
        // Copertina: icona, titolo, nome e versione dell'app
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = ImageUtils.decodeBitmap(context, R.drawable.icon, 96, 96);
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        l7.s_2 image = l7.s_2.H(stream.toByteArray());
        image.H = 1;
        document.f(image);
        String helpTitle = context.getString(R.string.help);
        l7.i0_2 helpParagraph = new l7.i0_2(helpTitle, titleFonts[0]);
        helpParagraph.p = 1;
        document.f(helpParagraph);
        String appName = context.getString(R.string.app_name);
        l7.i0_2 appNameParagraph = new l7.i0_2(appName, titleFonts[0]);
        appNameParagraph.p = 1;
        document.f(appNameParagraph);
        // The package looked up is this app's own. Any exception from getPackageInfo propagates
        // out of export.
        String version = "V. " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        l7.i0_2 versionParagraph = new l7.i0_2(version, titleFonts[1]);
        versionParagraph.p = 1;
        document.f(versionParagraph);
        v3.b_2 htmlParser = this.parser;
        // Unlike chapter texts, help_desktop is parsed without the html and p wrapper.
        byte[] bytes = Utility.getHtmlString(context, R.string.help_desktop).getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        Charset inputCharset = StandardCharsets.UTF_8;
        htmlParser.s = inputCharset;
        htmlParser.m(new InputStreamReader(input, inputCharset));
        String tocTitle = context.getString(R.string.table_of_contents);
        l7.i0_2 tocParagraph = new l7.i0_2(tocTitle, titleFonts[1]);
        tocParagraph.p = 1;
        l7.m0_2 tocChapter = new l7.f_2(tocParagraph, 0);
        // As with the chapters, l is set to 0 after the chapter is built and before it is added.
        tocChapter.l = 0;
        document.f(tocChapter);
        // createIndex must run before createChapters. Each chapter looks up pageTemplates by
        // topic.id and calls methods on the result with no null check, so a topic that has no
        // template from the createIndex callback makes createChapters throw.
        createIndex(topics, 0);
        createChapters(topics, 0);
        // close is reached only when every earlier step succeeds. An exception before it leaves
        // the document unclosed.
        document.close();
        return this;
    }

    @Override
    public void e(o3_2 pdfWriter, l7.k_2 doc, float position, int depth, l7.i0_2 title) {}

    @Override
    public void i(o3_2 pdfWriter, l7.k_2 doc, float position, l7.i0_2 title) {}
}
