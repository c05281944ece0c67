package program.globs.anteprima;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import javax.swing.JFrame;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.vari.Main;

public class LayoutManager extends JFrame {
    private ArrayList<ArrayList<MyHashMap>> vett_print = null;
    private ArrayList<MyHashMap> vett_selobj = null;
    private Rectangle rect_selection = null;
    public int pageform = 0;
    private MyLabel lbl_mousepos = null;
    private JPrintPreviewPage page = null;
    private Point point_iniz = null;
    private Point point_drag = null;
    private Point point_fine = null;
    private Boolean mouse_press = false;
    private Boolean mouse_drag = false;
    private int type_oper = Cursor.MOVE_CURSOR;
    private MyCheckBox chk_movearea = null;

    // coordi_object: 1 database field, 2 variable, 3 fixed text, 4 line, 5/6 rectangle area, 8 image
    class MyMousePageListener extends MouseAdapter {
        public Rectangle calcola_area_text(MyHashMap row) {
            java.awt.Font font = new java.awt.Font(row.getString("coordi_fontname"), row.getInt("coordi_fonttype"), row.getInt("coordi_fontdim"));
            FontMetrics fm = null;
            if (font != null) {
                Canvas c = new Canvas();
                fm = c.getFontMetrics(font);
            }
            // Fallback width when no metrics are available: three characters of half the font
            // size, e.g. font 12 gives 3 * 6 = 18. Fixed text uses its real length instead, e.g.
            // 10 characters at font 12 gives 60.
            int strwidth = 3 * (row.getInt("coordi_fontdim") / 2);
            if (row.getInt("coordi_object") == 3) {
                // Integer division: an odd font size loses its half unit, so font 11 counts as 5
                // per character.
                strwidth = row.getString("coordi_param").length() * (row.getInt("coordi_fontdim") / 2);
            }
            if (fm != null) {
                if (row.getInt("coordi_object") == 3) {
                    // Measured widths replace the estimate. Database fields and variables are
                    // sized by the placeholder strings "DBS" and "VAR", not by their real content.
                    strwidth = fm.stringWidth(row.getString("coordi_param"));
                }
                else if (row.getInt("coordi_object") == 2) {
                    strwidth = fm.stringWidth("VAR");
                }
                else if (row.getInt("coordi_object") == 1) {
                    strwidth = fm.stringWidth("DBS");
                }
            }
            int tmp_posx = row.getInt("coordi_posx");
            int tmp_posy = row.getInt("coordi_posy");
            int tmp_lar = strwidth;
            int tmp_alt = row.getInt("coordi_fontdim");
            // While dragging, posx/posy are used as the box's top-left corner as they stand.
            // Otherwise they are the text baseline anchor: posy is moved up by the font size and
            // posx is shifted by the alignment. So mouseDragged stores a top-left value back into
            // coordi_posx/coordi_posy.
            if (!mouse_drag) {
                tmp_posy = tmp_posy - tmp_alt;
                // coordi_align: 1 centered, 2 right aligned
                if (row.getInt("coordi_align") == 1) {
                    tmp_posx = tmp_posx - tmp_lar / 2;
                }
                if (row.getInt("coordi_align") == 2) {
                    tmp_posx = tmp_posx - tmp_lar;
                }
            }
            return new Rectangle(tmp_posx, tmp_posy, tmp_lar, tmp_alt);
        }

        /**
         * Splits a 3-unit band along the area's edge into four sides and four corners, giving the
         * matching resize cursor type. Any other point, including points outside the area, gives
         * MOVE_CURSOR. Sides are tested before corners, but their bands stop 3 units short of each
         * end, so they never overlap the corner squares.
         */
        public int getTypeOper(Rectangle area, Point point_cursor) {
            int border = 3;
            Rectangle area_n = new Rectangle(area.x + border, area.y, area.width - border * 2, border);
            Rectangle area_s = new Rectangle(area.x + border, area.y + area.height - border, area.width - border * 2, border);
            Rectangle area_w = new Rectangle(area.x + 0, area.y + border, border, area.height - border * 2);
            Rectangle area_e = new Rectangle(area.x + area.width - border, area.y + border, border, area.height - border * 2);
            Rectangle area_nw = new Rectangle(area.x + 0, area.y, border, border);
            Rectangle area_ne = new Rectangle(area.x + area.width - border, area.y, border, border);
            Rectangle area_sw = new Rectangle(area.x + 0, area.y + area.height - border, border, border);
            Rectangle area_se = new Rectangle(area.x + area.width - border, area.y + area.height - border, border, border);
            int type_oper = Cursor.MOVE_CURSOR;
            if (area_n.contains(point_cursor)) {
                type_oper = Cursor.N_RESIZE_CURSOR;
            } else if (area_s.contains(point_cursor)) {
                type_oper = Cursor.S_RESIZE_CURSOR;
            } else if (area_w.contains(point_cursor)) {
                type_oper = Cursor.W_RESIZE_CURSOR;
            } else if (area_e.contains(point_cursor)) {
                type_oper = Cursor.E_RESIZE_CURSOR;
            } else if (area_nw.contains(point_cursor)) {
                type_oper = Cursor.NW_RESIZE_CURSOR;
            } else if (area_ne.contains(point_cursor)) {
                type_oper = Cursor.NE_RESIZE_CURSOR;
            } else if (area_sw.contains(point_cursor)) {
                type_oper = Cursor.SW_RESIZE_CURSOR;
            } else if (area_se.contains(point_cursor)) {
                type_oper = Cursor.SE_RESIZE_CURSOR;
            }
            return type_oper;
        }
        private ArrayList<MyHashMap> getSelectedObj() {
            ArrayList<MyHashMap> curr_selobj = new ArrayList<MyHashMap>();
            MyHashMap row = null;
            int numpage = page.pageNumber;
            Rectangle area = null;
            boolean stop = false;
            for (int x = 0; x < vett_print.get(numpage).size(); x++) {
                row = vett_print.get(numpage).get(x);
                if (row.getInt("coordi_object") == 3 || row.getInt("coordi_object") == 2 || row.getInt("coordi_object") == 1) {
                    if (!row.getBoolean("coordi_barcode")) {
                        area = calcola_area_text(row);
                        if (area != null && area.contains(point_iniz)) {
                            curr_selobj.add(row);
                            stop = true;
                            break;
                        }
                    }
                }
            }
            // Text objects win over every other kind. Lines, barcodes, rectangles and images are
            // only tested when no text box holds the click point.
            if (!stop) {
                for (int x = 0; x < vett_print.get(numpage).size(); x++) {
                    row = vett_print.get(numpage).get(x);
                    if (row.getInt("coordi_object") == 4) {
                        // Hit box for a line: the segment's bounding box grown by 3 units on every
                        // side. It assumes lineend is at or beyond pos on both axes; e.g. pos
                        // (10,10), end (50,10) gives x 7, y 7, width 46, height 6.
                        area = new Rectangle(row.getInt("coordi_posx") - 3, row.getInt("coordi_posy") - 3, row.getInt("coordi_lineendx") + 3 - (row.getInt("coordi_posx") - 3), row.getInt("coordi_lineendy") + 3 - (row.getInt("coordi_posy") - 3));
                        if (area != null && area.contains(point_iniz)) {
                            curr_selobj.add(row);
                            break;
                        }
                    }
                    else if (row.getInt("coordi_object") != 5 && row.getInt("coordi_object") != 6 && row.getInt("coordi_object") != 8) {
                        if (row.getBoolean("coordi_barcode")) {
                            int fontdim = row.getInt("coordi_fontdim");
                            if (pageform == 5) {
                                fontdim = 10;
                            }
                            int barlar = row.getInt("coordi_barlar");
                            if (barlar == 0) {
                                barlar = 20;
                            }
                            int baralt = row.getInt("coordi_baralt");
                            if (baralt == 0) {
                                baralt = 20;
                            }
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy") - fontdim, barlar, baralt);
                            if (area != null && area.contains(point_iniz)) {
                                curr_selobj.add(row);
                                break;
                            }
                        }
                    }
                    else if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6 || row.getInt("coordi_object") == 8) {
                        if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
                        }
                        if (row.getInt("coordi_object") == 8) {
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"));
                        }
                        if (area != null && area.contains(point_iniz)) {
                            curr_selobj.add(row);
                            // Sets the outer type_oper field, not a local one. It stays set after
                            // the press and decides whether a drag moves the area or resizes one
                            // of its sides.
                            type_oper = getTypeOper(area, point_iniz);
                            // Grabbing the body of an area, not a border, while the move-area box
                            // is checked also selects every text object fully inside that area, so
                            // they move with it. A click on a border selects only the area, for
                            // resizing.
                            if (type_oper == Cursor.MOVE_CURSOR && chk_movearea.isSelected()) {
                                for (int y = 0; y < vett_print.get(numpage).size(); y++) {
                                    MyHashMap row_child = vett_print.get(numpage).get(y);
                                    if (row_child.getInt("coordi_object") == 3 || row_child.getInt("coordi_object") == 2 || row_child.getInt("coordi_object") == 1) {
                                        Rectangle area_child = calcola_area_text(row_child);
                                        if (area.contains(area_child)) {
                                            curr_selobj.add(row_child);
                                        }
                                    }
                                }
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            return curr_selobj;
        }
        /**
         * Rubber-band selection: only objects that lie entirely inside rect_selection are picked.
         * A line is picked when both of its end points are inside. Barcodes are not picked by this
         * pass.
         */
        private ArrayList<MyHashMap> getSelectedObjRectSel() {
            ArrayList<MyHashMap> curr_selobj = new ArrayList<MyHashMap>();
            if (rect_selection == null) {
                return curr_selobj;
            }
            MyHashMap row = null;
            int numpage = page.pageNumber;
            Rectangle area = null;
            for (int x = 0; x < vett_print.get(numpage).size(); x++) {
                row = vett_print.get(numpage).get(x);
                if (row.getInt("coordi_object") == 3 || row.getInt("coordi_object") == 2 || row.getInt("coordi_object") == 1) {
                    area = calcola_area_text(row);
                    if (area != null && rect_selection.contains(area)) {
                        curr_selobj.add(row);
                    }
                }
                else if (row.getInt("coordi_object") == 4) {
                    int line_x1 = row.getInt("coordi_posx");
                    int line_y1 = row.getInt("coordi_posy");
                    int line_x2 = row.getInt("coordi_lineendx");
                    int line_y2 = row.getInt("coordi_lineendy");
                    if (rect_selection.contains(new Point(line_x1, line_y1)) && rect_selection.contains(new Point(line_x2, line_y2))) {
                        curr_selobj.add(row);
                    }
                }
                else if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6 || row.getInt("coordi_object") == 8) {
                    if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                        area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
                    }
                    if (row.getInt("coordi_object") == 8) {
                        area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"));
                    }
                    if (area != null && rect_selection.contains(area)) {
                        curr_selobj.add(row);
                    }
                }
            }
            return curr_selobj;
        }
        public void mousePressed(MouseEvent event) {
            page = (JPrintPreviewPage)event.getSource();
            point_iniz = event.getPoint();
            // Mouse points are divided by the page scale so that every check works in unscaled
            // layout units, the same units as the stored coordinates.
            point_iniz.x = (int)((double)point_iniz.x / page.scaleX);
            point_iniz.y = (int)((double)point_iniz.y / page.scaleY);
            mouse_press = true;
            mouse_drag = false;
            // Leaves early when there is nothing to edit for the current page, after the press
            // point is scaled and the press/drag flags are set.
            if (vett_print == null || (vett_print.size() == 0 || page.pageNumber >= vett_print.size())) {
                return;
            }
            if (vett_selobj == null) {
                vett_selobj = new ArrayList<MyHashMap>();
            }
            Collections.sort(vett_print.get(page.pageNumber), new Comparator<MyHashMap>() {
                public int compare(MyHashMap o1, MyHashMap o2) {
                    // Sorts the page's rows in place by descending coordi_numprog, so hit-testing
                    // in getSelectedObj checks the highest-numbered object first and a click on
                    // overlapping objects picks that one. Later code sees this new order in
                    // vett_print.
                    int c = o2.getInt("coordi_numprog").compareTo(o1.getInt("coordi_numprog"));
                    return c;
                }
            });
            ArrayList<MyHashMap> curr_selobj = getSelectedObj();
            settagrafica(getComponentKey(Main.kfm.getFocusOwner()));
            if (curr_selobj.size() != 0) {
                boolean check_sel = false;
                for (int num_curr = 0; num_curr < curr_selobj.size(); num_curr++) {
                    if (vett_selobj.contains(curr_selobj.get(num_curr))) {
                        check_sel = true;
                    }
                }
                // With the move-area box checked, a plain click on an object that is not yet
                // selected replaces the whole selection. A click on an object that is already
                // selected keeps the current group, so the group can be dragged together.
                if (!event.isControlDown() && chk_movearea.isSelected() && !check_sel) {
                    vett_selobj.clear();
                }
                for (int num_curr = 0; num_curr < curr_selobj.size(); num_curr++) {
                    if (vett_selobj.contains(curr_selobj.get(num_curr))) {
                        // Ctrl-click toggles: an object already selected is removed, one not yet
                        // selected is added.
                        if (event.isControlDown()) {
                            vett_selobj.remove(curr_selobj.get(num_curr));
                        }
                        else {
                            // Without Ctrl, reaching an object that is already selected stops the
                            // loop, so the existing selection stays as it is for dragging.
                            break;
                        }
                    }
                    else {
                        if (!event.isControlDown() && !chk_movearea.isSelected()) {
                            vett_selobj.clear();
                        }
                        vett_selobj.add(curr_selobj.get(num_curr));
                    }
                }
                // Orders the selection by object type, so lower-numbered kinds such as text come
                // first in later loops.
                Collections.sort(vett_selobj, new Comparator<MyHashMap>() {
                    public int compare(MyHashMap o1, MyHashMap o2) {
                        return o1.getInt("coordi_object").compareTo(o2.getInt("coordi_object"));
                    }
                });
            }
            else {
                vett_selobj.clear();
                // A click on empty space starts a rubber-band selection at the press point.
                // mouseReleased fills the selection from it only after a drag.
                rect_selection = new Rectangle(point_iniz.x, point_iniz.y, 0, 0);
            }
            page.requestFocusInWindow();
            settacampi();
        }
        public void mouseDragged(MouseEvent event) {
            page = (JPrintPreviewPage)event.getSource();
            mouse_press = false;
            mouse_drag = true;
            point_drag = event.getPoint();
            point_drag.x = (int)((double)point_drag.x / page.scaleX);
            point_drag.y = (int)((double)point_drag.y / page.scaleY);
            lbl_mousepos.setText("Pos. X = " + point_drag.x + " - Pos. Y = " + point_drag.y);
            if (vett_selobj == null || vett_selobj.size() == 0) {
                repaint();
                return;
            }
            // Every selected row is shifted by the same drag step, and rows with pers_movelock set
            // stay where they are.
            for (int x = 0; x < vett_selobj.size(); x++) {
                MyHashMap row = vett_selobj.get(x);
                if (!row.getBoolean("pers_movelock")) {
                    if (row.getInt("coordi_object") == 3 || row.getInt("coordi_object") == 2 || row.getInt("coordi_object") == 1) {
                        Rectangle area = calcola_area_text(row);
                        area = calcola_newarea(area, point_iniz, point_drag);
                        row.put("coordi_posx", area.x);
                        row.put("coordi_posy", area.y);
                        vett_selobj.set(x, row);
                    }
                    else if (row.getInt("coordi_object") == 4) {
                        int diff_x = 0;
                        int diff_y = 0;
                        diff_x = point_drag.x - point_iniz.x;
                        diff_y = point_drag.y - point_iniz.y;
                        row.put("coordi_posx", row.getInt("coordi_posx") + diff_x);
                        row.put("coordi_posy", row.getInt("coordi_posy") + diff_y);
                        // A line whose start now equals its end on one axis gets its end snapped
                        // to the start on that axis. Otherwise the end moves by the same step as
                        // the start.
                        if (row.getInt("coordi_posx").equals(row.getInt("coordi_lineendx"))) {
                            row.put("coordi_lineendx", row.getInt("coordi_posx"));
                        }
                        else {
                            row.put("coordi_lineendx", row.getInt("coordi_lineendx") + diff_x);
                        }
                        if (row.getInt("coordi_posy").equals(row.getInt("coordi_lineendy"))) {
                            row.put("coordi_lineendy", row.getInt("coordi_posy"));
                        }
                        else {
                            row.put("coordi_lineendy", row.getInt("coordi_lineendy") + diff_y);
                        }
                        vett_selobj.set(x, row);
                    }
                    else if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6 || row.getInt("coordi_object") == 8) {
                        Rectangle area = null;
                        if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
                        }
                        if (row.getInt("coordi_object") == 8) {
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"));
                        }
                        if (area != null) {
                            area = calcola_newarea(area, point_iniz, point_drag);
                            // A rectangle or image is never made smaller than 8 by 8 units by a
                            // resize.
                            if (area.width < 8) {
                                area.width = 8;
                            }
                            if (area.height < 8) {
                                area.height = 8;
                            }
                            row.put("coordi_posx", area.x);
                            row.put("coordi_posy", area.y);
                            if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                                row.put("coordi_rettlar", area.width);
                                row.put("coordi_rettalt", area.height);
                            }
                            if (row.getInt("coordi_object") == 8) {
                                row.put("coordi_imagelar", area.width);
                                row.put("coordi_imagealt", area.height);
                            }
                            vett_selobj.set(x, row);
                        }
                    }
                }
            }
            // Each drag event uses the last drag point as its new origin, so the next step moves
            // objects only by the distance covered since this event.
            point_iniz = point_drag;
            settacampi();
        }
        public void mouseReleased(MouseEvent event) {
            page = (JPrintPreviewPage)event.getSource();
            point_fine = event.getPoint();
            point_fine.x = (int)((double)point_fine.x / page.scaleX);
            point_fine.y = (int)((double)point_fine.y / page.scaleY);
            // An undo/redo step is recorded only when the drag actually moved a selection.
            if (mouse_drag && (vett_selobj != null && vett_selobj.size() > 0)) {
                set_undoredo(0);
            }
            // A press without a drag drops any rubber band. After a drag, the band's content
            // replaces the selection.
            if (!mouse_drag) {
                rect_selection = null;
            }
            if (rect_selection != null) {
                vett_selobj = getSelectedObjRectSel();
                rect_selection = null;
            }
            mouse_press = false;
            mouse_drag = false;
            repaint();
        }
        /**
         * On hover, the cursor is changed only over a selected rectangle or image. It shows the
         * resize or move type for that point, and the first matching object wins.
         */
        public void mouseMoved(MouseEvent event) {
            page = (JPrintPreviewPage)event.getSource();
            page.setCursor(Cursor.getDefaultCursor());
            Point point_resize = event.getPoint();
            point_resize.x = (int)((double)point_resize.x / page.scaleX);
            point_resize.y = (int)((double)point_resize.y / page.scaleY);
            lbl_mousepos.setText("Pos. X = " + point_resize.x + " - Pos. Y = " + point_resize.y);
            if (vett_selobj == null || vett_selobj.size() == 0) {
                return;
            }
            MyHashMap row = null;
            Rectangle area = null;
            for (int x = 0; x < vett_selobj.size(); x++) {
                row = vett_selobj.get(x);
                if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6 || row.getInt("coordi_object") == 8) {
                    if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                        area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
                    }
                    if (row.getInt("coordi_object") == 8) {
                        area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"));
                    }
                    if (area != null && area.contains(point_resize)) {
                        page.setCursor(Cursor.getPredefinedCursor(getTypeOper(area, point_resize)));
                        return;
                    }
                }
            }
        }
        public void mouseWheelMoved(MouseWheelEvent event) {}
        public void mouseEntered(MouseEvent event) {}
        public void mouseExited(MouseEvent event) {}
    }
}
