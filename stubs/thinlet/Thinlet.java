/*
 * Stand-in for the Thinlet GUI toolkit, which no package registry serves.
 * A plain Swing-backed replacement written from what SiThinlet and the applets call:
 * it parses the panel XML, keeps components by name, binds the XML actions to the
 * handler's public methods, and offers the object API (find, get/set String, Integer,
 * Boolean, items, add/remove, properties, focus).
 *
 * Components are opaque Objects (a private Widget wrapping a Swing view); the Thinlet
 * itself is the desktop that shows the root panels added to it. Dialogs open in
 * non-modal JDialogs. Changes made from code never fire the XML actions.
 */
package thinlet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Thinlet extends Container {

    private static final Set<String> KNOWN = new HashSet<>(Arrays.asList("panel", "label", "textfield",
            "passwordfield", "textarea", "button", "checkbox", "togglebutton", "combobox", "choice", "table",
            "header", "column", "row", "cell", "tabbedpane", "tab", "dialog", "separator", "list", "item", "spinbox"));
    private static final Set<String> LAYOUT_KEYS = new HashSet<>(Arrays.asList("columns", "colspan", "rowspan",
            "weightx", "weighty", "halign", "valign", "gap", "width", "height"));

    /** One component: its XML class and attributes, its children and its Swing view. */
    private static final class Widget {
        final String cls;
        final Map<String, Object> attrs = new LinkedHashMap<>();
        final List<Widget> children = new ArrayList<>();
        final Map<Object, Object> props = new HashMap<>();
        Widget parent, header;
        JComponent swing, outer;
        Object handler, model;
        JDialog dialog;
        int last = -1;

        Widget(String cls) { this.cls = cls; }

        @Override public String toString() {
            Object t = attrs.get("text");
            return t == null ? "" : t.toString();
        }
    }

    /** List model of a combobox (with its selection) or a list, read live from the widget's children. */
    private static final class Items extends AbstractListModel<Object> implements ComboBoxModel<Object> {
        final Widget w;
        Object sel;
        Items(Widget w) { this.w = w; }
        @Override public int getSize() { return w.children.size(); }
        @Override public Object getElementAt(int i) { return w.children.get(i); }
        @Override public void setSelectedItem(Object o) { sel = o; fireContentsChanged(this, -1, -1); }
        @Override public Object getSelectedItem() { return sel; }
        void added(int i) { fireIntervalAdded(this, i, i); }
        void removed(int i) { fireIntervalRemoved(this, i, i); }
        void changed(int i) { fireContentsChanged(this, i, i); }
    }

    /** Table model read live from the rows/cells and the header columns. */
    private static final class Rows extends AbstractTableModel {
        final Widget w;
        Rows(Widget w) { this.w = w; }
        @Override public int getRowCount() { return w.children.size(); }
        @Override public int getColumnCount() {
            if (w.header != null) return w.header.children.size();
            int n = 0;
            for (Widget r : w.children) n = Math.max(n, r.children.size());
            return n;
        }
        @Override public String getColumnName(int c) {
            return w.header != null && c < w.header.children.size() ? w.header.children.get(c).toString() : "";
        }
        @Override public Object getValueAt(int r, int c) {
            List<Widget> cells = w.children.get(r).children;
            return c < cells.size() ? cells.get(c).toString() : "";
        }
        @Override public boolean isCellEditable(int r, int c) { return false; }
    }

    private final Widget desktop = new Widget("desktop");
    private final List<Widget> dialogs = new ArrayList<>();
    /** Above zero while code (not the user) changes the views: events then fire no action. */
    private int quiet;

    public Thinlet() {
        setLayout(new GridBagLayout());
    }

    // ------------------------------------------------------------------ parsing

    /** Parses the classpath resource (e.g. "pfs/pfsalta.xml"); actions bind to handler. */
    public Object parse(String path, Object handler) throws IOException {
        String p = path.startsWith("/") ? path.substring(1) : path;
        InputStream in = null;
        ClassLoader cl = getClass().getClassLoader();
        if (cl != null) in = cl.getResourceAsStream(p);
        if (in == null && Thread.currentThread().getContextClassLoader() != null)
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(p);
        if (in == null) in = Thinlet.class.getResourceAsStream("/" + p);
        if (in == null) throw new IOException("Recurso no encontrado: " + path);
        try (InputStream s = in) {
            return parse(s, handler);
        }
    }

    public Object parse(InputStream in, Object handler) throws IOException {
        if (in == null) throw new IOException("Sin datos que leer");
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            return element(root, handler == null ? this : handler);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("XML incorrecto: " + e.getMessage(), e);
        }
    }

    private Widget element(Element e, Object handler) {
        String tag = e.getTagName();
        // A tag outside the known set is built here as a panel that lays out its children; the
        // Thinlet toolkit instead rejects an unknown component class with an
        // IllegalArgumentException.
        Widget w = new Widget(KNOWN.contains(tag) ? tag : "panel");
        w.handler = handler;
        NamedNodeMap at = e.getAttributes();
        for (int i = 0; i < at.getLength(); i++) w.attrs.put(at.item(i).getNodeName(), at.item(i).getNodeValue());
        build(w);
        String prop = str(w, "property");
        if (prop != null) {
            for (String pair : prop.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) w.props.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) attach(w, element((Element) n, handler), -1);
        }
        if (w.cls.equals("combobox") || w.cls.equals("tabbedpane")) {
            if (w.attrs.containsKey("selected")) setInteger(w, "selected", intAttr(w, "selected", -1));
            else if (w.cls.equals("combobox") && w.attrs.containsKey("text")) setString(w, "text", str(w, "text"));
        }
        return w;
    }

    /** Creates the Swing view of a widget from its attributes. */
    private void build(Widget w) {
        String text = str(w, "text");
        JComponent s;
        switch (w.cls) {
            case "label":
                s = new JLabel(text);
                break;
            // A spinbox is only a text field here. It has no up and down buttons, and its minimum,
            // maximum and step are not applied, unlike Thinlet's spinbox, which steps its number
            // within those limits.
            case "textfield": case "spinbox": case "passwordfield": {
                int cols = intAttr(w, "columns", 0);
                JTextField f = w.cls.equals("passwordfield") ? new JPasswordField(text, cols > 0 ? cols : 10)
                        : new JTextField(text, cols > 0 ? cols : 10);
                f.addActionListener(e -> fire(w, "action"));
                s = f;
                break;
            }
            case "textarea": {
                int cols = intAttr(w, "columns", 0), rows = intAttr(w, "rows", 0);
                JTextArea t = new JTextArea(text, rows > 0 ? rows : 3, cols > 0 ? cols : 20);
                t.setLineWrap(bool(w, "wrap", false));
                t.setWrapStyleWord(true);
                s = t;
                w.outer = new JScrollPane(t);
                break;
            }
            case "button": {
                JButton b = new JButton(text);
                b.addActionListener(e -> fire(w, "action"));
                s = b;
                break;
            }
            case "checkbox": case "togglebutton": {
                AbstractButton b = w.cls.equals("togglebutton") ? new JToggleButton(text)
                        : w.attrs.containsKey("group") ? new JRadioButton(text) : new JCheckBox(text);
                b.setSelected(bool(w, "selected", false));
                b.addActionListener(e -> clicked(w));
                s = b;
                break;
            }
            case "combobox": {
                Items m = new Items(w);
                w.model = m;
                JComboBox<Object> cb = new JComboBox<>(m);
                cb.setEditable(bool(w, "editable", true));
                cb.addActionListener(e -> {
                    int i = cb.getSelectedIndex();
                    boolean changed = i != w.last;
                    w.last = i;
                    if (changed) fire(w, "action");
                });
                s = cb;
                break;
            }
            case "list": {
                Items m = new Items(w);
                w.model = m;
                JList<Object> l = new JList<>(m);
                // Only "multiple" allows several selected rows. Thinlet's "interval" selection,
                // which allows one contiguous range, is treated here as single selection, and the
                // table below does the same.
                l.setSelectionMode("multiple".equals(str(w, "selection"))
                        ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
                l.addListSelectionListener(e -> { if (!e.getValueIsAdjusting()) fire(w, "action"); });
                l.addMouseListener(doubleClick(w));
                l.setVisibleRowCount(6);
                s = l;
                w.outer = new JScrollPane(l);
                break;
            }
            case "table": {
                Rows m = new Rows(w);
                w.model = m;
                JTable t = new JTable(m);
                t.setSelectionMode("multiple".equals(str(w, "selection"))
                        ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
                t.getSelectionModel().addListSelectionListener(e -> { if (!e.getValueIsAdjusting()) fire(w, "action"); });
                t.addMouseListener(doubleClick(w));
                t.getTableHeader().setReorderingAllowed(false);
                t.setFillsViewportHeight(true);
                t.setPreferredScrollableViewportSize(new Dimension(400, t.getRowHeight() * 8));
                s = t;
                w.outer = new JScrollPane(t);
                break;
            }
            case "tabbedpane": {
                JTabbedPane tp = new JTabbedPane();
                tp.addChangeListener(e -> fire(w, "action"));
                s = tp;
                break;
            }
            case "separator":
                s = new JSeparator();
                break;
            case "choice": case "item": case "row": case "cell": case "column": case "header":
                return;
            default: { // panel, dialog, tab
                JPanel p = new JPanel(new GridBagLayout());
                Border b = null;
                if (w.cls.equals("panel") && bool(w, "border", false))
                    b = text != null ? BorderFactory.createTitledBorder(text) : BorderFactory.createEtchedBorder();
                int t = intAttr(w, "top", 0), l = intAttr(w, "left", 0), bo = intAttr(w, "bottom", 0), r = intAttr(w, "right", 0);
                if (t + l + bo + r > 0) {
                    Border pad = BorderFactory.createEmptyBorder(t, l, bo, r);
                    b = b == null ? pad : BorderFactory.createCompoundBorder(b, pad);
                }
                p.setBorder(b);
                s = p;
                if (w.cls.equals("panel") && bool(w, "scrollable", false)) w.outer = new JScrollPane(p);
                layout(w, p);
            }
        }
        w.swing = s;
        if (w.outer == null) w.outer = s;
        if (s instanceof JTextComponent) {
            ((JTextComponent) s).setEditable(bool(w, "editable", true));
            s.addFocusListener(new FocusAdapter() {
                @Override public void focusLost(FocusEvent e) { fire(w, "focuslost"); }
            });
        }
        String al = str(w, "alignment");
        if (al != null) {
            int a = al.equals("center") ? SwingConstants.CENTER : al.equals("right") ? SwingConstants.RIGHT : SwingConstants.LEFT;
            if (s instanceof JLabel) ((JLabel) s).setHorizontalAlignment(a);
            if (s instanceof JTextField) ((JTextField) s).setHorizontalAlignment(a);
        }
        s.setEnabled(bool(w, "enabled", true));
        w.outer.setVisible(bool(w, "visible", true));
        if (str(w, "tooltip") != null) s.setToolTipText(str(w, "tooltip"));
        sizeHints(w);
    }

    private void sizeHints(Widget w) {
        if (w.swing instanceof JPanel) return;
        int wd = intAttr(w, "width", 0), ht = intAttr(w, "height", 0);
        w.outer.setPreferredSize(null);
        Dimension d = w.outer.getPreferredSize();
        if (wd > 0 || ht > 0) {
            d = new Dimension(wd > 0 ? wd : d.width, ht > 0 ? ht : d.height);
            w.outer.setPreferredSize(d);
        }
        w.outer.setMinimumSize(d);
        w.outer.revalidate();
    }

    private MouseAdapter doubleClick(Widget w) {
        return new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) fire(w, "perform");
            }
        };
    }

    /** User clicked a checkbox or togglebutton. */
    private void clicked(Widget w) {
        AbstractButton b = (AbstractButton) w.swing;
        if (w.attrs.get("group") != null && w.cls.equals("checkbox")) {
            if (!b.isSelected()) { // a radio stays selected when clicked again
                b.setSelected(true);
                return;
            }
            unselectGroup(w);
        }
        w.attrs.put("selected", b.isSelected());
        fire(w, "action");
    }

    private void unselectGroup(Widget w) {
        Object g = w.attrs.get("group");
        if (g == null) return;
        List<Widget> all = new ArrayList<>();
        collect(root(w), all);
        for (Widget o : all) {
            if (o != w && o.cls.equals("checkbox") && g.equals(o.attrs.get("group"))) {
                ((AbstractButton) o.swing).setSelected(false);
                o.attrs.put("selected", false);
            }
        }
    }

    private static void collect(Widget w, List<Widget> out) {
        out.add(w);
        if (w.header != null) collect(w.header, out);
        for (Widget c : w.children) collect(c, out);
    }

    private Widget root(Widget w) {
        while (w.parent != null && w.parent != desktop) w = w.parent;
        return w;
    }

    // ------------------------------------------------------------------ layout

    private void layout(Widget p, JComponent panel) {
        panel.removeAll();
        int cols = intAttr(p, "columns", 0);
        if (cols <= 0) cols = Integer.MAX_VALUE;
        int gap = intAttr(p, "gap", 0);
        boolean single = p.cls.equals("tab") && p.children.size() == 1;
        Set<Long> used = new HashSet<>();
        int x = 0, y = 0, maxX = 0, maxY = 0;
        boolean wx = false, wy = false;
        for (Widget c : p.children) {
            if (c.outer == null || !bool(c, "visible", true)) continue;
            boolean sep = c.cls.equals("separator");
            int cs = sep ? (cols == Integer.MAX_VALUE ? 1 : cols) : Math.max(1, intAttr(c, "colspan", 1));
            int rs = Math.max(1, intAttr(c, "rowspan", 1));
            if (sep && x > 0) { x = 0; y++; }
            while (true) {
                if (x > 0 && cs > cols - x) { x = 0; y++; }
                boolean free = true;
                for (int i = 0; i < cs && free; i++) free = !used.contains(((long) y << 32) + x + i);
                if (free) break;
                x++;
            }
            for (int j = 0; j < rs; j++) for (int i = 0; i < cs; i++) used.add(((long) (y + j) << 32) + x + i);
            GridBagConstraints g = new GridBagConstraints();
            g.gridx = x;
            g.gridy = y;
            g.gridwidth = cs;
            g.gridheight = rs;
            g.weightx = single ? 1 : dbl(c, "weightx");
            g.weighty = single ? 1 : dbl(c, "weighty");
            String ha = sep ? "fill" : String.valueOf(c.attrs.getOrDefault("halign", "fill"));
            String va = String.valueOf(c.attrs.getOrDefault("valign", "fill"));
            boolean hf = ha.equals("fill"), vf = va.equals("fill");
            g.fill = hf && vf ? GridBagConstraints.BOTH : hf ? GridBagConstraints.HORIZONTAL
                    : vf ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
            int hi = ha.equals("left") ? 0 : ha.equals("right") ? 2 : 1, vi = va.equals("top") ? 0 : va.equals("bottom") ? 2 : 1;
            g.anchor = new int[][] {
                {GridBagConstraints.NORTHWEST, GridBagConstraints.NORTH, GridBagConstraints.NORTHEAST},
                {GridBagConstraints.WEST, GridBagConstraints.CENTER, GridBagConstraints.EAST},
                {GridBagConstraints.SOUTHWEST, GridBagConstraints.SOUTH, GridBagConstraints.SOUTHEAST}}[vi][hi];
            g.insets = new Insets(y > 0 ? gap : 0, x > 0 ? gap : 0, 0, 0);
            panel.add(c.outer, g);
            x += cs;
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y + rs);
            wx |= g.weightx > 0;
            wy |= g.weighty > 0;
        }
        if (!wx) panel.add(Box.createGlue(), new GridBagConstraints(maxX, 0, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        if (!wy) panel.add(Box.createGlue(), new GridBagConstraints(0, maxY, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.revalidate();
        panel.repaint();
    }

    private void layoutDesktop() {
        super.removeAll();
        int y = 0;
        for (Widget c : desktop.children) {
            if (c.outer == null || !bool(c, "visible", true)) continue;
            super.add(c.outer, new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        revalidate();
        repaint();
    }

    /** Lays out again the widget (if it is a container) and its parent. */
    private void relayout(Widget w) {
        if (w.swing instanceof JPanel) layout(w, w.swing);
        Widget p = w.parent;
        if (p == desktop) layoutDesktop();
        else if (p != null && p.swing instanceof JPanel) layout(p, p.swing);
    }

    // ------------------------------------------------------------------ tree changes

    private void attach(Widget p, Widget c, int i) {
        if (c.parent != null) detach(c);
        c.parent = p;
        quiet++;
        try {
            if (c.cls.equals("header") && p.cls.equals("table")) {
                p.header = c;
                structure(p);
                return;
            }
            if (i < 0 || i > p.children.size()) i = p.children.size();
            p.children.add(i, c);
            switch (p.cls) {
                case "desktop":
                    layoutDesktop();
                    break;
                case "table":
                    if (p.header == null) structure(p);
                    else ((Rows) p.model).fireTableRowsInserted(i, i);
                    if (bool(c, "selected", false)) ((JTable) p.swing).addRowSelectionInterval(i, i);
                    break;
                case "row":
                    rowChanged(p);
                    break;
                case "header":
                    if (p.parent != null && p.parent.cls.equals("table")) structure(p.parent);
                    break;
                case "combobox":
                case "list":
                    ((Items) p.model).added(i);
                    if (p.cls.equals("list") && bool(c, "selected", false)) ((JList<?>) p.swing).addSelectionInterval(i, i);
                    break;
                case "tabbedpane": {
                    JTabbedPane tp = (JTabbedPane) p.swing;
                    tp.insertTab(c.toString(), null, c.outer, str(c, "tooltip"), i);
                    if (!bool(c, "enabled", true)) tp.setEnabledAt(i, false);
                    break;
                }
                default:
                    if (p.swing instanceof JPanel) layout(p, p.swing);
            }
        } finally {
            quiet--;
        }
    }

    private void detach(Widget c) {
        Widget p = c.parent;
        if (p == null) return;
        c.parent = null;
        quiet++;
        try {
            if (p.header == c) {
                p.header = null;
                structure(p);
                return;
            }
            if (dialogs.remove(c)) {
                if (c.dialog != null) {
                    c.dialog.getContentPane().removeAll();
                    c.dialog.dispose();
                }
                c.dialog = null;
                return;
            }
            int i = p.children.indexOf(c);
            if (i < 0) return;
            switch (p.cls) {
                case "table": {
                    c.attrs.put("selected", ((JTable) p.swing).isRowSelected(i));
                    p.children.remove(i);
                    ((Rows) p.model).fireTableRowsDeleted(i, i);
                    break;
                }
                case "list":
                case "combobox": {
                    Items m = (Items) p.model;
                    if (p.swing instanceof JList) c.attrs.put("selected", ((JList<?>) p.swing).isSelectedIndex(i));
                    p.children.remove(i);
                    m.removed(i);
                    if (m.sel == c) m.setSelectedItem(null);
                    break;
                }
                case "tabbedpane":
                    p.children.remove(i);
                    ((JTabbedPane) p.swing).remove(c.outer);
                    break;
                case "row":
                    p.children.remove(i);
                    rowChanged(p);
                    break;
                case "header":
                    p.children.remove(i);
                    if (p.parent != null && p.parent.cls.equals("table")) structure(p.parent);
                    break;
                case "desktop":
                    p.children.remove(i);
                    layoutDesktop();
                    break;
                default:
                    p.children.remove(i);
                    if (p.swing instanceof JPanel) layout(p, p.swing);
            }
        } finally {
            quiet--;
        }
    }

    /** Rebuilds the table columns from its header (titles and widths). */
    private void structure(Widget table) {
        quiet++;
        try {
            ((Rows) table.model).fireTableStructureChanged();
            columns(table);
        } finally {
            quiet--;
        }
    }

    /** Applies the header's column titles and widths to the JTable without touching rows or selection. */
    private void columns(Widget table) {
        if (table.header == null) return;
        TableColumnModel cm = ((JTable) table.swing).getColumnModel();
        int total = 0;
        for (int i = 0; i < table.header.children.size() && i < cm.getColumnCount(); i++) {
            Widget col = table.header.children.get(i);
            int wd = intAttr(col, "width", -1);
            if (wd == 0) { cm.getColumn(i).setMinWidth(0); cm.getColumn(i).setMaxWidth(0); } // width 0 hides it
            if (wd > 0) { cm.getColumn(i).setMaxWidth(Integer.MAX_VALUE); cm.getColumn(i).setMinWidth(15); cm.getColumn(i).setPreferredWidth(wd); }
            cm.getColumn(i).setHeaderValue(col.toString());
            total += cm.getColumn(i).getPreferredWidth();
        }
        JTable t = (JTable) table.swing;
        t.getTableHeader().repaint();
        if (intAttr(table, "width", 0) <= 0 && total > 0) {
            t.setPreferredScrollableViewportSize(new Dimension(total, t.getPreferredScrollableViewportSize().height));
            sizeHints(table);
        }
    }

    private void rowChanged(Widget row) {
        Widget t = row.parent;
        if (t == null || !t.cls.equals("table")) return;
        int i = t.children.indexOf(row);
        quiet++;
        try {
            if (t.header == null) structure(t);
            else if (i >= 0) ((Rows) t.model).fireTableRowsUpdated(i, i);
        } finally {
            quiet--;
        }
    }

    private void openDialog(Widget c) {
        if (c.parent != null) detach(c);
        c.parent = desktop;
        dialogs.add(c);
        Window owner = SwingUtilities.getWindowAncestor(this);
        String title = str(c, "text") != null ? str(c, "text") : str(c, "title");
        // The dialog's modal attribute is not read, so a dialog declared modal still leaves the
        // rest of the window usable, whereas Thinlet blocks input outside a modal dialog.
        JDialog d = new JDialog(owner, title, Dialog.ModalityType.MODELESS);
        d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        d.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) { detach(c); }
        });
        d.getContentPane().add(c.outer);
        d.pack();
        d.setLocationRelativeTo(owner);
        c.dialog = d;
        d.setVisible(true);
    }

    // ------------------------------------------------------------------ actions

    private void fire(Widget w, String key) {
        String expr = str(w, key);
        if (quiet > 0 || expr == null || expr.trim().isEmpty()) return;
        expr = expr.trim();
        int open = expr.indexOf('(');
        String name = (open < 0 ? expr : expr.substring(0, open)).trim();
        List<Object> args = new ArrayList<>();
        if (open >= 0) {
            int close = expr.lastIndexOf(')');
            String in = expr.substring(open + 1, close > open ? close : expr.length()).trim();
            if (!in.isEmpty()) for (String a : splitArgs(in)) args.add(argument(w, a));
        }
        Object h = null;
        for (Widget x = w; x != null && h == null; x = x.parent) h = x.handler;
        if (h == null) h = this;
        for (Method m : h.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
            try {
                m.invoke(h, args.toArray());
            } catch (InvocationTargetException e) {
                System.err.println("Thinlet: error en " + name + ": " + e.getCause());
                e.getCause().printStackTrace();
            } catch (Exception e) {
                System.err.println("Thinlet: no se puede invocar " + name + ": " + e);
                e.printStackTrace();
            }
            return;
        }
        System.err.println("Thinlet: metodo no encontrado: " + name + " con " + args.size() + " argumentos en "
                + h.getClass().getName());
    }

    private static List<String> splitArgs(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean q = false;
        for (char ch : s.toCharArray()) {
            if (ch == '\'') q = !q;
            if (ch == ',' && !q) {
                out.add(b.toString().trim());
                b.setLength(0);
            } else {
                b.append(ch);
            }
        }
        out.add(b.toString().trim());
        return out;
    }

    private Object argument(Widget w, String a) {
        if (a.length() >= 2 && a.startsWith("'") && a.endsWith("'")) return a.substring(1, a.length() - 1);
        if (a.equals("null")) return null;
        int dot = a.indexOf('.');
        if (dot < 0) return lookup(w, a);
        Widget c = lookup(w, a.substring(0, dot));
        String prop = a.substring(dot + 1);
        if (c == null) return null;
        if (prop.equals("selected")) {
            if (c.cls.equals("checkbox") || c.cls.equals("togglebutton")) return getBoolean(c, prop);
            if (c.cls.equals("combobox") || c.cls.equals("tabbedpane")) return getInteger(c, prop);
        }
        return getString(c, prop);
    }

    private Widget lookup(Widget w, String name) {
        if (name.equals("this")) return w;
        Widget r = search(root(w), name);
        return r != null ? r : (Widget) find(name);
    }

    private static Widget search(Widget w, String name) {
        if (name.equals(w.attrs.get("name"))) return w;
        if (w.header != null) {
            Widget r = search(w.header, name);
            if (r != null) return r;
        }
        for (Widget c : w.children) {
            Widget r = search(c, name);
            if (r != null) return r;
        }
        return null;
    }

    // ------------------------------------------------------------------ object API

    /** Finds a component by name on the desktop and in the open dialogs; null when absent. */
    public Object find(String name) {
        if (name == null) return null;
        Widget r = search(desktop, name);
        for (int i = 0; r == null && i < dialogs.size(); i++) r = search(dialogs.get(i), name);
        return r;
    }

    public Object find(Object component, String name) {
        return component == null || name == null ? null : search((Widget) component, name);
    }

    public Object create(String classname) {
        // Any class name is accepted here: a name that build does not know gets a panel view, and
        // getClass still reports the given name, whereas Thinlet throws an
        // IllegalArgumentException for an unknown class.
        Widget w = new Widget(classname);
        build(w);
        return w;
    }

    public String getClass(Object component) { return component == null ? null : ((Widget) component).cls; }

    public Object getParent(Object component) { return component == null ? null : ((Widget) component).parent; }

    public Object getDesktop() { return desktop; }

    /** A part of a component: getWidget(table, "header") gives the table's header (its children are the columns). */
    public Object getWidget(Object component, String key) {
        return component != null && "header".equals(key) ? ((Widget) component).header : null;
    }

    /** Adds to the desktop; a "dialog" opens on top of the window. */
    public void add(Object component) { add(desktop, component, -1); }

    public void add(Object parent, Object component) { add(parent, component, -1); }

    public void add(Object parent, Object component, int index) {
        Widget p = (Widget) parent, c = (Widget) component;
        if (p == desktop && c.cls.equals("dialog")) openDialog(c);
        else attach(p, c, index);
    }

    /** Removes from its parent; a dialog closes. */
    public void remove(Object component) {
        if (component != null) detach((Widget) component);
    }

    /** Removes every child of the component. */
    public void removeAll(Object component) {
        Widget p = (Widget) component;
        if (p == null) return;
        if (p == desktop) for (Widget d : new ArrayList<>(dialogs)) detach(d);
        for (int i = p.children.size() - 1; i >= 0; i--) detach(p.children.get(i));
    }

    public Object[] getItems(Object component) {
        return component == null ? new Object[0] : ((Widget) component).children.toArray();
    }

    public Object getItem(Object component, int index) {
        List<Widget> ch = component == null ? List.of() : ((Widget) component).children;
        return index >= 0 && index < ch.size() ? ch.get(index) : null;
    }

    public int getCount(Object component) { return component == null ? 0 : ((Widget) component).children.size(); }

    public int getSelectedIndex(Object component) {
        JComponent s = component == null ? null : ((Widget) component).swing;
        if (s instanceof JComboBox) return ((JComboBox<?>) s).getSelectedIndex();
        if (s instanceof JTabbedPane) return ((JTabbedPane) s).getSelectedIndex();
        if (s instanceof JTable) return ((JTable) s).getSelectedRow();
        if (s instanceof JList) return ((JList<?>) s).getSelectedIndex();
        return -1;
    }

    public Object getSelectedItem(Object component) { return getItem(component, getSelectedIndex(component)); }

    public Object[] getSelectedItems(Object component) {
        if (component == null) return new Object[0];
        Widget w = (Widget) component;
        int[] idx = w.swing instanceof JTable ? ((JTable) w.swing).getSelectedRows()
                : w.swing instanceof JList ? ((JList<?>) w.swing).getSelectedIndices() : new int[] {getSelectedIndex(w)};
        List<Object> out = new ArrayList<>();
        for (int i : idx) if (i >= 0 && i < w.children.size()) out.add(w.children.get(i));
        return out.toArray();
    }

    public String getString(Object component, String key) {
        if (component == null) return null;
        Widget w = (Widget) component;
        JComponent s = w.swing;
        if ("text".equals(key)) {
            if (s instanceof JTextComponent) return ((JTextComponent) s).getText();
            if (s instanceof JLabel) return ((JLabel) s).getText();
            if (s instanceof AbstractButton) return ((AbstractButton) s).getText();
            if (s instanceof JComboBox) {
                JComboBox<?> cb = (JComboBox<?>) s;
                if (cb.isEditable()) return ((JTextComponent) cb.getEditor().getEditorComponent()).getText();
                Object sel = cb.getSelectedItem();
                return sel == null ? "" : sel.toString();
            }
        }
        Object v = w.attrs.get(key);
        return v == null ? null : v.toString();
    }

    public void setString(Object component, String key, String value) {
        if (component == null || key == null) return;
        Widget w = (Widget) component;
        JComponent s = w.swing;
        if (value == null) w.attrs.remove(key);
        else w.attrs.put(key, value);
        quiet++;
        try {
            if (key.equals("tooltip") && s != null) s.setToolTipText(value);
            if (!key.equals("text")) {
                if (LAYOUT_KEYS.contains(key)) relayout(w);
                return;
            }
            if (s instanceof JTextComponent) ((JTextComponent) s).setText(value);
            else if (s instanceof JLabel) ((JLabel) s).setText(value);
            else if (s instanceof AbstractButton) ((AbstractButton) s).setText(value);
            else if (s instanceof JComboBox) comboText(w, value);
            Widget p = w.parent;
            if (p == null) return;
            int i = p.children.indexOf(w);
            if (w.cls.equals("cell")) rowChanged(p);
            else if (w.cls.equals("column") && p.parent != null && p.parent.cls.equals("table")) columns(p.parent);
            else if (p.model instanceof Items && i >= 0) ((Items) p.model).changed(i);
            else if (p.swing instanceof JTabbedPane && i >= 0) ((JTabbedPane) p.swing).setTitleAt(i, value);
            if (w.dialog != null) w.dialog.setTitle(value);
        } finally {
            quiet--;
        }
    }

    /** Sets a combobox's text: selects the choice with that text, or (editable) shows the text as typed. */
    private void comboText(Widget w, String value) {
        Items m = (Items) w.model;
        Object sel = null;
        for (Widget c : w.children) if (c.toString().equals(value)) { sel = c; break; }
        if (sel == null && ((JComboBox<?>) w.swing).isEditable() && value != null && !value.isEmpty()) sel = value;
        m.setSelectedItem(sel);
        w.last = ((JComboBox<?>) w.swing).getSelectedIndex();
    }

    public int getInteger(Object component, String key) {
        if (component == null) return 0;
        Widget w = (Widget) component;
        if ("selected".equals(key) && (w.model != null || w.swing instanceof JTabbedPane)) return getSelectedIndex(w);
        return intAttr(w, key, "selected".equals(key) ? -1 : 0);
    }

    public void setInteger(Object component, String key, int value) {
        if (component == null || key == null) return;
        Widget w = (Widget) component;
        JComponent s = w.swing;
        w.attrs.put(key, value);
        quiet++;
        try {
            if (key.equals("selected")) {
                int n = w.children.size();
                if (s instanceof JComboBox) {
                    ((Items) w.model).setSelectedItem(value >= 0 && value < n ? w.children.get(value) : null);
                    w.last = ((JComboBox<?>) s).getSelectedIndex();
                } else if (s instanceof JTabbedPane) {
                    if (value >= 0 && value < ((JTabbedPane) s).getTabCount()) ((JTabbedPane) s).setSelectedIndex(value);
                } else if (s instanceof JTable) {
                    if (value >= 0 && value < n) ((JTable) s).setRowSelectionInterval(value, value);
                    else ((JTable) s).clearSelection();
                } else if (s instanceof JList) {
                    if (value >= 0 && value < n) ((JList<?>) s).setSelectedIndex(value);
                    else ((JList<?>) s).clearSelection();
                }
                return;
            }
            if (w.cls.equals("column") && key.equals("width")) {
                Widget h = w.parent;
                if (h != null && h.parent != null && h.parent.cls.equals("table")) columns(h.parent);
                return;
            }
            if (key.equals("columns") && s instanceof JTextField) ((JTextField) s).setColumns(value);
            if (key.equals("columns") && s instanceof JTextArea) ((JTextArea) s).setColumns(value);
            if (key.equals("rows") && s instanceof JTextArea) ((JTextArea) s).setRows(value);
            if (LAYOUT_KEYS.contains(key) || key.equals("rows")) {
                if (s != null) sizeHints(w);
                relayout(w);
            }
        } finally {
            quiet--;
        }
    }

    public boolean getBoolean(Object component, String key) {
        if (component == null || key == null) return false;
        Widget w = (Widget) component;
        JComponent s = w.swing;
        Widget p = w.parent;
        switch (key) {
            case "enabled":
                if (s != null) return s.isEnabled();
                break;
            case "editable":
                if (s instanceof JTextComponent) return ((JTextComponent) s).isEditable();
                if (s instanceof JComboBox) return ((JComboBox<?>) s).isEditable();
                break;
            case "selected":
                if (s instanceof AbstractButton) return ((AbstractButton) s).isSelected();
                if (p != null && p.swing instanceof JTable) return ((JTable) p.swing).isRowSelected(p.children.indexOf(w));
                if (p != null && p.swing instanceof JList) return ((JList<?>) p.swing).isSelectedIndex(p.children.indexOf(w));
                break;
            default:
        }
        return bool(w, key, key.equals("enabled") || key.equals("visible") || key.equals("editable"));
    }

    public void setBoolean(Object component, String key, boolean value) {
        if (component == null || key == null) return;
        Widget w = (Widget) component;
        JComponent s = w.swing;
        Widget p = w.parent;
        w.attrs.put(key, value);
        quiet++;
        try {
            switch (key) {
                case "enabled":
                    if (s != null) s.setEnabled(value);
                    if (p != null && p.swing instanceof JTabbedPane) ((JTabbedPane) p.swing).setEnabledAt(p.children.indexOf(w), value);
                    break;
                case "visible":
                    if (w.outer != null) w.outer.setVisible(value);
                    relayout(w);
                    break;
                case "editable":
                    if (s instanceof JTextComponent) ((JTextComponent) s).setEditable(value);
                    if (s instanceof JComboBox) ((JComboBox<?>) s).setEditable(value);
                    break;
                case "selected": {
                    if (s instanceof AbstractButton) {
                        ((AbstractButton) s).setSelected(value);
                        if (value) unselectGroup(w);
                        break;
                    }
                    int i = p == null ? -1 : p.children.indexOf(w);
                    if (i < 0) break;
                    ListSelectionModel sm = p.swing instanceof JTable ? ((JTable) p.swing).getSelectionModel()
                            : p.swing instanceof JList ? ((JList<?>) p.swing).getSelectionModel() : null;
                    if (sm != null && value) sm.addSelectionInterval(i, i);
                    else if (sm != null) sm.removeSelectionInterval(i, i);
                    break;
                }
                default:
            }
        } finally {
            quiet--;
        }
    }

    public void putProperty(Object component, Object key, Object value) {
        if (component == null) return;
        if (value == null) ((Widget) component).props.remove(key);
        else ((Widget) component).props.put(key, value);
    }

    public Object getProperty(Object component, Object key) {
        return component == null ? null : ((Widget) component).props.get(key);
    }

    public boolean requestFocus(Object component) {
        JComponent s = component == null ? null : ((Widget) component).swing;
        if (s instanceof JComboBox && ((JComboBox<?>) s).isEditable()) {
            ((JComboBox<?>) s).getEditor().getEditorComponent().requestFocusInWindow();
        } else if (s != null) {
            s.requestFocusInWindow();
        }
        // True is returned in every case, even for a null component or one that cannot take the
        // focus, while Thinlet answers false when the component cannot be focused.
        return true;
    }

    // ------------------------------------------------------------------ attribute helpers

    private static String str(Widget w, String key) {
        Object v = w.attrs.get(key);
        return v == null ? null : v.toString();
    }

    private static int intAttr(Widget w, String key, int def) {
        Object v = w.attrs.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? def : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(Widget w, String key) {
        Object v = w.attrs.get(key);
        try {
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(Widget w, String key, boolean def) {
        Object v = w.attrs.get(key);
        return v == null ? def : Boolean.parseBoolean(v.toString().trim());
    }
}
