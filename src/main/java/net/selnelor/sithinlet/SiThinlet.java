package net.selnelor.sithinlet;

import java.awt.Frame;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.interfaces.InterfaceTV;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.util.Debug;
import net.util.DeepClone;

/**
 * Base class of the applets: screens loaded from XML, filling and reading them by component name,
 * value tables, messages, requests to the server and the other clients.
 * <p>
 * Conventions of the panel XML (classpath resource {@code <path>.xml} of {@code misPaneles} or
 * {@code misDialogos}, duplicate slashes collapsed; its root gets its key as name):
 * <ul>
 * <li>a component's {@code name} is its data key (recuperaPanel/rellenaPanel); labels are captions,
 * not data (data shown read-only goes in non-editable textfields); a text field left empty reads as
 * null;</li>
 * <li>{@code property="obligatorio=S"}: mandatory (estaCompleto, if visible and enabled);
 * {@code property="etiqueta=Texto"}: the field's name in messages (else its name);</li>
 * <li>combobox with {@code property="tabla=TEADOCID"}: its choices are the codes of that value
 * table (choice name = code, text = description, an empty first choice); reads as the code;</li>
 * <li>radio group: checkboxes with {@code group="CAMPO"} and {@code property="valor=CODIGO"}: reads
 * as CAMPO=CODIGO of the selected one (null when none); a plain checkbox reads "S" or "N";</li>
 * <li>table: the header columns' {@code name} are the keys of the row maps (a column with
 * {@code property="tabla=X"} shows the description); the rows keep the map and its index in the
 * list given to rellenaTabla as Integer {@code "posicion"}, also after sorting and paging;</li>
 * <li>hidden labels hold the texts read with getEtiquetaPanel; every screen has a button
 * {@code bt_error} with {@code action="verMsjError()"}; a field's exit action is its
 * {@code focuslost} (evaluarSalidaComponente runs it).</li>
 * </ul>
 * Popups (sithinlet/*.xml) are dialogs whose buttons call cerrarVentana(this) or
 * aceptarConfirmacion(this); only abrirDialogoConfirmacion waits for the answer.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SiThinlet extends thinlet.Thinlet {

    private static final long serialVersionUID = 1L;
    private static final String TABLA = "tabla", OBLIGATORIO = "obligatorio", ETIQUETA = "etiqueta", VALOR = "valor",
            FILAS = "sithinlet.filas", FILA = "sithinlet.fila", PAGINA = "sithinlet.pagina",
            POR_PAGINA = "sithinlet.porPagina", PAGINADOR = "sithinlet.paginador", PAGINADA = "sithinlet.paginada",
            METODO = "sithinlet.metodo", ACEPTADO = "sithinlet.aceptado", POSICION = "posicion";
    private static final int FILAS_POR_PAGINA = 20;
    private static final Set<String> CONTENEDORES = Set.of("panel", "dialog", "tab", "tabbedpane", "desktop");
    private static final Set<String> CAMPOS = Set.of("textfield", "passwordfield", "textarea", "spinbox", "combobox",
            "checkbox");
    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    // Static and synchronized: every applet in the JVM shares one store, and it may be used from
    // several threads.
    private static final Map INTERCAMBIO = Collections.synchronizedMap(new HashMap());
    // Static: the host set last in this JVM, used by the static mostrarDocumento. abrirClienteA
    // sets it to the new client's host.
    private static Anfitrion ultimoAnfitrion;

    public Map misDelegados = new HashMap();
    public Map misPaneles;
    public Map misDialogos;
    public String procesoActual;
    // -1 before init, 0 after a successful init, 1 if init threw.
    public int inicioCorrecto = -1;
    public String fechaServidor;

    private Anfitrion anfitrion;
    private final Map etiquetas = new HashMap();
    private final List<String[]> mensajes = new ArrayList<>();
    private String mensajeCompleto = "";

    public SiThinlet() {
    }

    // ------------------------------------------------------------------ host and start

    public void setAnfitrion(Anfitrion anfitrion) {
        this.anfitrion = anfitrion;
        ultimoAnfitrion = anfitrion;
    }

    public String getParameter(String nombre) {
        return anfitrion == null ? null : anfitrion.getParameter(nombre);
    }

    public URL getCodeBase() {
        return anfitrion == null ? null : anfitrion.getCodeBase();
    }

    /** Has the host last set show the document; prints its path when there is no host. */
    public static void mostrarDocumento(URL documento) {
        Anfitrion a = ultimoAnfitrion;
        if (a != null) {
            a.mostrarDocumento(documento);
        } else {
            System.out.println("Documento: " + documento.getPath());
        }
    }

    /** Reads the parameters proceso and fechaServidor, loads the value tables; 0 in inicioCorrecto when done. */
    public void init() {
        try {
            String proceso = getParameter("proceso");
            // A missing parameter keeps any value set earlier, else "". It is never left null.
            procesoActual = proceso != null ? proceso : procesoActual != null ? procesoActual : "";
            String fecha = getParameter("fechaServidor");
            // Same pattern as the server's date. validaCaducados reads its first 10 characters as
            // dd/MM/yyyy.
            fechaServidor = fecha != null ? fecha : LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
            misPaneles = misPaneles != null ? misPaneles : new HashMap();
            misDialogos = misDialogos != null ? misDialogos : new HashMap();
            // Called only to load the value tables up front, so that a failure shows up here as
            // inicioCorrecto 1.
            getTablasValores();
            inicioCorrecto = 0;
        } catch (RuntimeException e) {
            inicioCorrecto = 1;
            Debug.error(this, e, "init(). No se pudo iniciar.");
        }
    }

    /** Start with data, as when opened by another client (abrirClienteA): by default init(). */
    public void init(Object dato) {
        init();
    }

    public InterfaceTV getTablasValores() {
        return TablasValores.getInstancia();
    }

    public String getCodigoIdioma() {
        return System.getProperty("sicas.idioma", "es");
    }

    /** The actions (MODULO.ACCION) the user may perform, from the setting sicas.usuario.acciones (all when unset). */
    public Collection filtrarModAcc(List acciones) {
        String permitidas = System.getProperty("sicas.usuario.acciones");
        if (permitidas == null) {
            return new ArrayList(acciones);
        }
        // Spaces are dropped and items split on commas: "A.X, B.Y" allows A.X and B.Y. An empty
        // setting allows nothing.
        List<String> lista = Arrays.asList(permitidas.replace(" ", "").split(","));
        List filtradas = new ArrayList(acciones);
        filtradas.retainAll(lista);
        return filtradas;
    }

    // ------------------------------------------------------------------ screens and dialogs

    /** Clears the screen (the open dialogs stay). */
    @Override
    public void removeAll() {
        for (Object c : getItems(getDesktop())) {
            remove(c);
        }
    }

    /** Shows the panel misPaneles[panel] in place of the current screen. */
    public void formatearPantalla(String panel) {
        // Loaded before clearing, so a missing or unreadable panel throws and leaves the current
        // screen in place.
        Object raiz = carga((String) misPaneles.get(panel), panel);
        removeAll();
        add(raiz);
    }

    public void abrirDialogo(String dialogo) {
        add(carga((String) misDialogos.get(dialogo), dialogo));
    }

    public void cerrarDialogo(String dialogo) {
        Object d = find(dialogo);
        if (d != null) {
            remove(d);
        }
    }

    /** The text of the component in the panel's (or dialog's) XML, shown or not; the name when absent. */
    public String getEtiquetaPanel(String panel, String nombre) {
        // Parsed trees are cached per key, so texts are read from the XML whether or not the
        // screen is shown.
        Object raiz = etiquetas.get(panel);
        String ruta = (String) (misPaneles != null && misPaneles.containsKey(panel) ? misPaneles.get(panel)
                : misDialogos != null ? misDialogos.get(panel) : null);
        if (raiz == null && ruta != null) {
            raiz = parsea(ruta);
            etiquetas.put(panel, raiz);
        }
        // With no known path, the search falls back to the components currently shown.
        Object c = raiz != null ? find(raiz, nombre) : find(nombre);
        return c == null ? nombre : getString(c, "text");
    }

    private Object carga(String ruta, String clave) {
        if (ruta == null) {
            throw new IllegalArgumentException("Pantalla desconocida: " + clave);
        }
        Object raiz = parsea(ruta);
        // The root takes the key as its name, so find(clave), cerrarDialogo and rellenaPanel reach
        // it.
        setString(raiz, "name", clave);
        for (Object c : descendientes(raiz)) {
            // Value-table combos become choice-only, so they always read as a code, or null for
            // the empty first choice.
            if (getProperty(c, TABLA) != null && "combobox".equals(getClass(c))) {
                setBoolean(c, "editable", false);
                llenaComboTabla(c);
            }
        }
        return raiz;
    }

    private Object parsea(String ruta) {
        try {
            // Runs of slashes collapse and ".xml" is added when missing: "pfs//alta" loads
            // "pfs/alta.xml".
            return parse(ruta.replaceAll("/+", "/") + (ruta.endsWith(".xml") ? "" : ".xml"), this);
        } catch (IOException e) {
            throw new IllegalArgumentException("No se puede cargar " + ruta + ": " + e.getMessage(), e);
        }
    }

    /** The component and everything inside it (not the rows of tables nor the choices of combos). */
    private List<Object> descendientes(Object raiz) {
        List<Object> lista = new ArrayList<>();
        if (raiz != null) {
            lista.add(raiz);
            // Only containers are walked. Table rows and combo choices are never returned.
            if (CONTENEDORES.contains(getClass(raiz))) {
                for (Object c : getItems(raiz)) {
                    lista.addAll(descendientes(c));
                }
            }
        }
        return lista;
    }

    // ------------------------------------------------------------------ filling and reading

    public void rellena(String nombre, Object valor) {
        Object c = find(nombre);
        if (c != null) {
            pon(c, valor);
        } else {
            // A name with no component is taken as a radio group. Only the checkbox whose valor
            // equals the value stays selected.
            for (Object r : radios(getDesktop(), nombre)) {
                setBoolean(r, "selected", String.valueOf(valor).equals(getProperty(r, VALOR)));
            }
        }
    }

    public void rellenaInput(String nombre, String valor) {
        setString(find(nombre), "text", valor == null ? "" : valor);
    }

    public void rellenaLabel(String nombre, String texto) {
        rellenaInput(nombre, texto);
    }

    /** Fills the components of the panel whose names are keys of datos (a List fills a table, a Map a panel or a combo). */
    public void rellenaPanel(String panel, Map datos) {
        if (datos != null) {
            llenaPanel(find(panel), datos);
        }
    }

    private void llenaPanel(Object raiz, Map datos) {
        for (Object c : descendientes(raiz)) {
            String grupo = grupo(c), nombre = getString(c, "name");
            if (grupo != null && datos.containsKey(grupo)) {
                setBoolean(c, "selected", String.valueOf(datos.get(grupo)).equals(getProperty(c, VALOR)));
            } else if (grupo == null && c != raiz && nombre != null && datos.containsKey(nombre)) {
                pon(c, datos.get(nombre));
            }
        }
    }

    private void pon(Object c, Object valor) {
        String clase = getClass(c), texto = valor == null ? "" : String.valueOf(valor);
        // A Map replaces a combo's choices, while any other value selects a code. The order of
        // these checks matters.
        if (valor instanceof Map && "combobox".equals(clase)) {
            llenaCombo(c, (Map) valor);
        } else if (valor instanceof Map && CONTENEDORES.contains(clase)) {
            llenaPanel(c, (Map) valor);
        } else if ("table".equals(clase)) {
            // Anything but a List clears the table.
            llenaTabla(c, valor instanceof List ? (List) valor : null);
        } else if ("combobox".equals(clase)) {
            seleccionaCodigo(c, texto);
        } else if ("checkbox".equals(clase)) {
            // A plain checkbox is selected by "S" or "true" in any case. Anything else, null
            // included, deselects it.
            setBoolean(c, "selected", grupo(c) != null ? texto.equals(getProperty(c, VALOR))
                    : "S".equalsIgnoreCase(texto) || "true".equalsIgnoreCase(texto));
        } else if (!CONTENEDORES.contains(clase)) {
            setString(c, "text", texto);
        }
    }

    /** Every field of the panel: name (or radio group) -> value, disabled and hidden ones too; a table -> its rows. */
    public HashMap recuperaPanel(String panel) {
        HashMap datos = new HashMap();
        for (Object c : descendientes(find(panel))) {
            String grupo = grupo(c), nombre = getString(c, "name");
            if (grupo != null) {
                if (getBoolean(c, "selected")) {
                    datos.put(grupo, getProperty(c, VALOR));
                } else {
                    // Leaves the group's key present with null when no box is selected. It never
                    // overwrites the code of the selected box, whatever the order of the boxes.
                    datos.putIfAbsent(grupo, null);
                }
            } else if (nombre != null && CAMPOS.contains(getClass(c))) {
                datos.put(nombre, valor(c));
            } else if (nombre != null && "table".equals(getClass(c))) {
                datos.put(nombre, recuperaTabla(nombre));
            }
        }
        return datos;
    }

    /** The value of a field or radio group: its text (null when empty), a combo's code, a check's "S"/"N". */
    public Object recupera(String nombre) {
        Object c = find(nombre);
        if (c == null) {
            for (Object r : radios(getDesktop(), nombre)) {
                if (getBoolean(r, "selected")) {
                    return getProperty(r, VALOR);
                }
            }
            return null;
        }
        return valor(c);
    }

    private Object valor(Object c) {
        String v;
        if ("checkbox".equals(getClass(c))) {
            return getBoolean(c, "selected") ? "S" : "N";
        } else if ("combobox".equals(getClass(c))) {
            Object opcion = getSelectedItem(c);
            // With no choice selected, an editable combo returns its typed text and a choice-only
            // combo returns null. A choice's name (its code) is preferred to its text.
            v = opcion == null ? (getBoolean(c, "editable") ? getString(c, "text") : null)
                    : getString(opcion, "name") != null ? getString(opcion, "name") : getString(opcion, "text");
        } else {
            v = getString(c, "text");
        }
        // Blank reads as null and other values come back trimmed, so "  " and "" both mean empty.
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    public boolean estaInformado(String nombre) {
        return recupera(nombre) != null;
    }

    /** Clears a field, or every field of a panel (texts, combos, checks and tables). */
    public void limpiar(String nombre) {
        for (Object c : descendientes(find(nombre))) {
            String clase = getClass(c);
            if ("combobox".equals(clase)) {
                // For value-table combos this selects the empty first choice. Otherwise nothing is
                // selected.
                seleccionaCodigo(c, "");
            } else if ("table".equals(clase)) {
                llenaTabla(c, null);
            } else if (CAMPOS.contains(clase)) {
                pon(c, null);
            }
        }
    }

    private String grupo(Object c) {
        return "checkbox".equals(getClass(c)) ? getString(c, "group") : null;
    }

    private List<Object> radios(Object raiz, String grupo) {
        List<Object> lista = new ArrayList<>();
        for (Object c : descendientes(raiz)) {
            // grupo must be non-null, since it is the receiver of equals.
            if (grupo.equals(grupo(c))) {
                lista.add(c);
            }
        }
        return lista;
    }

    // ------------------------------------------------------------------ combos and checks

    /** Replaces the choices by code -> text, none selected. */
    public void rellenaCombo(String combo, Map opciones) {
        llenaCombo(find(combo), opciones);
    }

    /** Replaces the choices by these codes (text: the description in the combo's value table, else the code). */
    public void rellenaCombo(String combo, List codigos) {
        Object c = find(combo);
        String tabla = (String) getProperty(c, TABLA);
        // Linked map, so the choices keep the order of the list. The codes must be Strings.
        Map opciones = new java.util.LinkedHashMap();
        for (Object codigo : codigos) {
            opciones.put(codigo, tabla == null ? codigo : getTablasValores().getElemento(tabla, (String) codigo, (String) codigo));
        }
        llenaCombo(c, opciones);
    }

    private void llenaCombo(Object combo, Map opciones) {
        removeAll(combo);
        opciones.forEach((codigo, texto) -> add(combo, opcion(String.valueOf(codigo), String.valueOf(texto))));
        // After new choices, nothing is selected.
        setInteger(combo, "selected", -1);
    }

    private void llenaComboTabla(Object combo) {
        // The current code is read before the choices are rebuilt, and selected again afterwards.
        String tabla = (String) getProperty(combo, TABLA), actual = (String) valor(combo);
        removeAll(combo);
        add(combo, opcion("", ""));
        for (String codigo : TablasValores.getInstancia().getCodigos(tabla)) {
            add(combo, opcion(codigo, getTablasValores().getElemento(tabla, codigo, codigo)));
        }
        seleccionaCodigo(combo, actual == null ? "" : actual);
    }

    private Object opcion(String codigo, String texto) {
        Object o = create("choice");
        setString(o, "name", codigo);
        setString(o, "text", texto);
        return o;
    }

    private void seleccionaCodigo(Object combo, String codigo) {
        Object[] opciones = getItems(combo);
        for (int i = 0; i < opciones.length; i++) {
            if (codigo.equals(getString(opciones[i], "name"))) {
                setInteger(combo, "selected", i);
                return;
            }
        }
        // With no matching code nothing is selected. An editable combo still shows the code as
        // typed text.
        setInteger(combo, "selected", -1);
        if (getBoolean(combo, "editable")) {
            setString(combo, "text", codigo);
        }
    }

    public void seleccionarCombo(String combo, String codigo) {
        seleccionaCodigo(find(combo), codigo == null ? "" : codigo);
    }

    /** The selected code of a combo given by name or as component; null when none. */
    public String recuperaCombo(Object combo) {
        Object c = combo instanceof String ? find((String) combo) : combo;
        return c == null ? null : (String) valor(c);
    }

    /** A combo's selected code, a table's selected row (a copy with "posicion", or null), or a field's value. */
    public Object getElementoSeleccionado(String nombre) {
        Object c = find(nombre);
        if ("table".equals(getClass(c))) {
            List filas = getElementosSeleccionados(nombre);
            return filas.isEmpty() ? null : filas.get(0);
        }
        return c == null ? null : valor(c);
    }

    /** Switches the value table of a combo (and refills it when recargar). */
    public void cambiarOrigenDato(String combo, String tabla, boolean recargar) {
        Object c = find(combo);
        putProperty(c, TABLA, tabla);
        if (recargar && c != null) {
            llenaComboTabla(c);
        }
    }

    public String recuperaCheck(String nombre) {
        return activadoCheck(nombre) ? "S" : "N";
    }

    public boolean activadoCheck(String nombre) {
        return getBoolean(find(nombre), "selected");
    }

    public void activaCheck(String nombre) {
        setBoolean(find(nombre), "selected", true);
    }

    public void desactivaCheck(String nombre) {
        setBoolean(find(nombre), "selected", false);
    }

    // ------------------------------------------------------------------ state of components

    public void mostrarComp(String nombre) {
        setBoolean(find(nombre), "visible", true);
    }

    public void ocultarComp(String nombre) {
        setBoolean(find(nombre), "visible", false);
    }

    /** As ocultarComp(nombre); the flag has no effect. */
    public void ocultarComp(String nombre, boolean marca) {
        ocultarComp(nombre);
    }

    /** Enables the component and everything inside it. */
    public void activar(String nombre) {
        for (Object c : descendientes(find(nombre))) {
            setBoolean(c, "enabled", true);
        }
    }

    public void desactivar(String nombre) {
        for (Object c : descendientes(find(nombre))) {
            setBoolean(c, "enabled", false);
        }
    }

    /** The field is no longer mandatory. */
    public void opcional(String nombre) {
        putProperty(find(nombre), OBLIGATORIO, null);
    }

    /** Focus on the component; a tab is selected. */
    public void iraComponente(String nombre) {
        Object c = find(nombre), padre = getParent(c);
        if ("tab".equals(getClass(c)) && padre != null) {
            // A tab is "focused" by selecting its index in the parent tabbed pane.
            setInteger(padre, "selected", Arrays.asList(getItems(padre)).indexOf(c));
        } else if (c != null) {
            requestFocus(c);
        }
    }

    public void irA(String nombre) {
        iraComponente(nombre);
    }

    public void irTabSiguiente(String pestanas) {
        Object t = find(pestanas);
        int siguiente = getInteger(t, "selected") + 1;
        // On the last tab nothing changes.
        if (t != null && siguiente < getCount(t)) {
            setInteger(t, "selected", siguiente);
        }
    }

    /** Runs the component's exit action (its focuslost), as when the user leaves the field. */
    public void evaluarSalidaComponente(String nombre) {
        Object c = find(nombre);
        String accion = c == null ? null : getString(c, "focuslost");
        if (accion == null || accion.isBlank()) {
            return;
        }
        int abre = accion.indexOf('(');
        // Parses calls like metodo(this, 'x', CAMPO, CAMPO.text). Arguments are split on every
        // comma, so a quoted literal cannot contain one.
        String dentro = abre < 0 ? "" : accion.substring(abre + 1, accion.lastIndexOf(')')).trim();
        List<Object> args = new ArrayList<>();
        for (String arg : dentro.isEmpty() ? new String[0] : dentro.split(",")) {
            arg = arg.trim();
            int punto = arg.indexOf('.');
            // "this" stands for the field itself, and "this.prop" for a property of it. Any other
            // name is looked up on screen.
            Object comp = arg.startsWith("this") ? c : find(punto < 0 ? arg : arg.substring(0, punto));
            // 'x' becomes the string x, and null becomes null. A bare name passes the component;
            // name.prop passes that property's string.
            args.add(arg.startsWith("'") ? arg.substring(1, arg.length() - 1) : "null".equals(arg) ? null
                    : punto < 0 ? comp : getString(comp, arg.substring(punto + 1)));
        }
        invoca((abre < 0 ? accion : accion.substring(0, abre)).trim(), args.toArray());
    }

    private void invoca(String metodo, Object... args) {
        // The first public method with that name and number of arguments is taken. Argument types
        // are not checked.
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals(metodo) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(this, args);
                    return;
                } catch (InvocationTargetException e) {
                    // A RuntimeException thrown by the called method reaches the caller unchanged.
                    // Any other cause is wrapped.
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Método no encontrado: " + metodo);
    }

    // ------------------------------------------------------------------ checks

    /** Whether every visible and enabled mandatory field of the panel is filled; getMensajeCompleto lists the others. */
    public boolean estaCompleto(String panel) {
        List<String> faltan = new ArrayList<>();
        Object raiz = find(panel);
        for (Object c : descendientes(raiz)) {
            // Hidden, disabled or optional fields never count as missing.
            if (!"S".equals(getProperty(c, OBLIGATORIO)) || !getBoolean(c, "enabled") || !visible(c, raiz)) {
                continue;
            }
            String grupo = grupo(c), etiqueta = etiqueta(c);
            boolean vacio = grupo != null ? radios(raiz, grupo).stream().noneMatch(r -> getBoolean(r, "selected"))
                    : valor(c) == null;
            // Each label is listed once, so a radio group with several mandatory boxes appears
            // only once.
            if (vacio && !faltan.contains(etiqueta)) {
                faltan.add(etiqueta);
            }
        }
        mensajeCompleto = faltan.isEmpty() ? "" : "Debe informar los campos obligatorios:\n" + String.join("\n", faltan);
        return faltan.isEmpty();
    }

    public String getMensajeCompleto() {
        return mensajeCompleto;
    }

    private boolean visible(Object c, Object raiz) {
        // Checks every ancestor up to and including the panel root, so a field inside a hidden
        // sub-panel counts as hidden.
        for (Object x = c; x != null; x = x == raiz ? null : getParent(x)) {
            if (!getBoolean(x, "visible")) {
                return false;
            }
        }
        return true;
    }

    private String etiqueta(Object c) {
        Object e = getProperty(c, ETIQUETA);
        // The etiqueta property comes first, then the radio group name, then the component name.
        return e != null ? (String) e : grupo(c) != null ? grupo(c) : getString(c, "name");
    }

    /** Whether no combo of the panel holds a value-table code expired at the server date; true = go on. */
    public boolean validaCaducados(String panel) {
        return validaCaducados(panel, true);
    }

    /** As validaCaducados(panel); the expired fields are shown in a popup only when mostrar. */
    public boolean validaCaducados(String panel, boolean mostrar) {
        LocalDate hoy;
        try {
            // The first 10 characters of fechaServidor are read as dd/MM/yyyy. Anything unparsable
            // falls back to the local date.
            hoy = LocalDate.parse(fechaServidor.substring(0, 10), DIA);
        } catch (RuntimeException e) {
            hoy = LocalDate.now();
        }
        List<String> caducados = new ArrayList<>();
        for (Object c : descendientes(find(panel))) {
            String tabla = (String) getProperty(c, TABLA), codigo = "combobox".equals(getClass(c)) ? (String) valor(c) : null;
            if (tabla != null && TablasValores.getInstancia().estaCaducado(tabla, codigo, hoy)) {
                caducados.add(etiqueta(c) + ": " + getTablasValores().getElemento(tabla, codigo, codigo));
            }
        }
        if (mostrar && !caducados.isEmpty()) {
            verMsjEmergente("Los siguientes campos tienen un valor caducado:\n" + String.join("\n", caducados));
        }
        return caducados.isEmpty();
    }

    // ------------------------------------------------------------------ tables

    /** Fills the table with copies of the rows, each with its index as "posicion". */
    public void rellenaTabla(String tabla, List filas) {
        llenaTabla(find(tabla), filas);
    }

    private void llenaTabla(Object t, List filas) {
        if (t == null) {
            return;
        }
        List copia = new ArrayList();
        for (int i = 0; filas != null && i < filas.size(); i++) {
            // The caller's maps are copied, never changed. Each copy gets "posicion" = its index
            // in this list.
            HashMap fila = new HashMap((Map) filas.get(i));
            fila.put(POSICION, i);
            copia.add(fila);
        }
        putProperty(t, FILAS, copia);
        // New rows always start on the first page.
        putProperty(t, PAGINA, 0);
        pintaTabla(t);
    }

    private void pintaTabla(Object t) {
        List<Map> filas = (List<Map>) getProperty(t, FILAS);
        Integer porPagina = (Integer) getProperty(t, POR_PAGINA);
        // With paging, page 2 at 20 per page shows rows 40 to 59, cut short at the list's end.
        // Without it, every row is shown.
        int pagina = (Integer) getProperty(t, PAGINA), desde = porPagina == null ? 0 : pagina * porPagina;
        int hasta = porPagina == null ? filas.size() : Math.min(filas.size(), desde + porPagina);
        Object[] columnas = getItems(getWidget(t, "header"));
        removeAll(t);
        for (Map f : filas.subList(desde, hasta)) {
            Object fila = create("row");
            for (Object col : columnas) {
                Object v = f.get(getString(col, "name"));
                String texto = v == null ? "" : v.toString(), tabla = (String) getProperty(col, TABLA);
                Object celda = create("cell");
                setString(celda, "text", tabla == null ? texto : getTablasValores().getElemento(tabla, texto, texto));
                add(fila, celda);
            }
            // The row's map is kept on the rendered row. Selection reads it from there, which is
            // how "posicion" survives sorting and paging.
            putProperty(fila, FILA, f);
            add(t, fila);
        }
        Object paginador = getProperty(t, PAGINADOR);
        if (paginador != null) {
            // Rounds up and shows at least 1: 41 rows make 3 pages, and 0 rows make 1.
            int paginas = Math.max(1, (filas.size() + porPagina - 1) / porPagina);
            setString(find(paginador, "lbl_pagina"), "text", "Página " + (pagina + 1) + " de " + paginas);
        }
    }

    /** Copies of the selected rows, each with its "posicion". */
    public ArrayList getElementosSeleccionados(String tabla) {
        ArrayList lista = new ArrayList();
        for (Object fila : getSelectedItems(find(tabla))) {
            // Each selected row is copied, so changing the result does not touch the table.
            lista.add(new HashMap((Map) getProperty(fila, FILA)));
        }
        return lista;
    }

    /** Copies of every row of the table (all pages), in the order shown. */
    public List recuperaTabla(String tabla) {
        List lista = new ArrayList();
        Object t = find(tabla);
        for (Object f : t == null || getProperty(t, FILAS) == null ? List.of() : (List) getProperty(t, FILAS)) {
            HashMap fila = new HashMap((Map) f);
            // "posicion" is removed. The rows come back in their current order, sorted if the
            // table was sorted.
            fila.remove(POSICION);
            lista.add(fila);
        }
        return lista;
    }

    /** Shows the table's rows by pages, with the page buttons in the panel paginador. */
    public void paginado(String tabla, String paginador, List filas) {
        Object t = find(tabla), p = find(paginador);
        if (t == null) {
            return;
        }
        // Rows are loaded only into an empty table. If the table already has rows, the list passed
        // in is ignored.
        if (getProperty(t, FILAS) == null) {
            llenaTabla(t, filas);
        }
        putProperty(t, POR_PAGINA, FILAS_POR_PAGINA);
        putProperty(t, PAGINA, 0);
        if (p != null) {
            removeAll(p);
            add(p, parsea("sithinlet/paginado"));
            // Links panel and table both ways: paginar climbs from the button to the panel, and
            // pintaTabla reaches the label.
            putProperty(p, PAGINADA, t);
            putProperty(t, PAGINADOR, p);
        }
        pintaTabla(t);
    }

    /** Action of the page buttons: moves paso pages. */
    public void paginar(Object boton, String paso) {
        Object p = boton;
        while (p != null && getProperty(p, PAGINADA) == null) {
            p = getParent(p);
        }
        Object t = p == null ? null : getProperty(p, PAGINADA);
        if (t != null) {
            // paso is a signed step such as "1" or "-1". It assumes the 20-row page set by
            // paginado.
            int nueva = (Integer) getProperty(t, PAGINA) + Integer.parseInt(paso);
            // Moves that would pass the first or last page are ignored. With no rows, the page
            // stays 0.
            if (nueva >= 0 && nueva * FILAS_POR_PAGINA < ((List) getProperty(t, FILAS)).size()) {
                putProperty(t, PAGINA, nueva);
                pintaTabla(t);
            }
        }
    }

    /** Sorts the rows (all pages) by the column: orden 0 ascending, 1 descending. The table by name or as component. */
    public void ordenaTabla(Object tabla, int orden, String columna) {
        if (columna != null) {
            ordena(tabla, orden, List.of(columna));
        }
    }

    public void ordenaMultipleTabla(String tabla, int orden, List columnas) {
        ordena(tabla, orden, columnas);
    }

    private void ordena(Object tabla, int orden, List<String> columnas) {
        Object t = tabla instanceof String ? find((String) tabla) : tabla;
        if (t == null || getProperty(t, FILAS) == null) {
            return;
        }
        Comparator<Map> comparador = (a, b) -> {
            for (String col : columnas) {
                int r = compara(a.get(col), b.get(col));
                if (r != 0) {
                    return r;
                }
            }
            return 0;
        };
        ((List<Map>) getProperty(t, FILAS)).sort(orden == 1 ? comparador.reversed() : comparador);
        putProperty(t, PAGINA, 0);
        pintaTabla(t);
    }

    /** Nulls first, then dates (dd/MM/yyyy...), numbers or text. */
    private static int compara(Object a, Object b) {
        if (a == null || b == null) {
            // Nulls sort before any value, and two nulls compare equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String x = a.toString().trim(), y = b.toString().trim();
        String fecha = "\\d\\d/\\d\\d/\\d{4}.*", numero = "-?\\d+(\\.\\d+)?";
        if (x.matches(fecha) && y.matches(fecha)) {
            // Dates are rearranged into yyyyMMdd followed by the rest (e.g. time), so text order
            // matches date order.
            x = x.substring(6, 10) + x.substring(3, 5) + x.substring(0, 2) + x.substring(10);
            y = y.substring(6, 10) + y.substring(3, 5) + y.substring(0, 2) + y.substring(10);
        } else if (x.matches(numero) && y.matches(numero)) {
            // Numbers compare by value, so 9 < 10. Mixed kinds compare as text, ignoring case.
            return new BigDecimal(x).compareTo(new BigDecimal(y));
        }
        return x.compareToIgnoreCase(y);
    }

    public void cambiarAnchoColum(String tabla, String columna, int ancho) {
        Object t = find(tabla);
        setInteger(t == null ? null : find(t, columna), "width", ancho);
    }

    // ------------------------------------------------------------------ messages and popups

    /** Loads ip's errors, warnings and informative messages for verMsjError and enables the button; true if any. */
    public boolean verBotonErrores(String boton, InfoProceso ip) {
        return verBotonErrores(boton, ip, false);
    }

    /** As verBotonErrores(boton, ip), and opens the messages when abrir. */
    public boolean verBotonErrores(String boton, InfoProceso ip, boolean abrir) {
        // Each call replaces the previous messages.
        mensajes.clear();
        if (ip != null) {
            anadeMensajes("Error", ip.getMapaMsgErrores());
            anadeMensajes("Aviso", ip.getMapaMsgAdvertencias());
            anadeMensajes("Información", ip.getMapaMsgInformativos());
        }
        return botonErrores(boton, abrir);
    }

    /** As verBotonErrores for one map of messages (IR... codes are informative, the rest errors). */
    public boolean verBotonErrores(String boton, InfoError errores, boolean abrir) {
        mensajes.clear();
        anadeMensajes(null, errores);
        return botonErrores(boton, abrir);
    }

    private void anadeMensajes(String tipo, InfoError errores) {
        for (Map.Entry<String, String> e : errores == null ? Map.<String, String>of().entrySet() : errores.entrySet()) {
            String texto = getTablasValores().getElemento("ERRORES", e.getKey(), e.getKey());
            // The text comes from the ERRORES table by code. A non-empty detail is appended in
            // parentheses.
            mensajes.add(new String[] {tipo != null ? tipo : e.getKey().startsWith("IR") ? "Información" : "Error",
                e.getKey(), e.getValue() == null || e.getValue().isEmpty() ? texto : texto + " (" + e.getValue() + ")"});
        }
    }

    private boolean botonErrores(String boton, boolean abrir) {
        Object b = find(boton);
        boolean hay = !mensajes.isEmpty();
        if (hay) {
            // The button is made visible when there are messages but never hidden. Enabled tracks
            // whether any exist.
            setBoolean(b, "visible", true);
        }
        setBoolean(b, "enabled", hay);
        if (hay && abrir) {
            verMsjError();
        }
        return hay;
    }

    /** Opens the window with the messages loaded by the last verBotonErrores. */
    public void verMsjError() {
        // Any open messages window is closed first, so only one is ever shown.
        cerrarDialogo("dlg_mensajes");
        Object d = parsea("sithinlet/mensajes");
        List filas = new ArrayList();
        for (String[] m : mensajes) {
            filas.add(Map.of("MSJ_TIPO", m[0], "MSJ_CODIGO", m[1], "MSJ_TEXTO", m[2]));
        }
        llenaTabla(find(d, "tbl_mensajes"), filas);
        add(d);
    }

    public void verMsjEmergente(String texto) {
        add(popup("sithinlet/emergente", null, texto));
    }

    public void abrirMsjEmergente(String titulo, String texto, Object o1, Object o2) {
        add(popup("sithinlet/emergente", titulo, texto));
    }

    /** Popup with Aceptar (calls the applet's public no-arg method metodo) and Cancelar; does not wait. */
    public void verPopUpConfirmacion(String texto, String metodo) {
        Object d = popup("sithinlet/confirmacion", null, texto);
        putProperty(d, METODO, metodo);
        add(d);
    }

    /** Confirmation popup that waits for the answer (events keep running meanwhile); true = aceptar. */
    public boolean abrirDialogoConfirmacion(String titulo, String texto, String aceptar, String cancelar, Object o) {
        Object d = popup("sithinlet/confirmacion", titulo, texto);
        setString(find(d, "bt_confirmacion_aceptar"), "text", aceptar);
        setString(find(d, "bt_confirmacion_cancelar"), "text", cancelar);
        add(d);
        // The SecondaryLoop blocks this call while events keep being dispatched, so the popup's
        // buttons still work.
        SecondaryLoop bucle = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        Timer vigia = new Timer(100, e -> {
            // Every 100 ms, checks whether the popup has been removed. exit() returns false until
            // the loop has been entered, so the timer keeps trying.
            if (getParent(d) == null && bucle.exit()) {
                ((Timer) e.getSource()).stop();
            }
        });
        vigia.start();
        bucle.enter();
        vigia.stop();
        // Only aceptarConfirmacion sets the flag. Closing by any other button returns false.
        return Boolean.TRUE.equals(getProperty(d, ACEPTADO));
    }

    private Object popup(String recurso, String titulo, String texto) {
        Object d = parsea(recurso);
        if (titulo != null) {
            setString(d, "text", titulo);
        }
        setString(find(d, "txt_mensaje"), "text", texto);
        return d;
    }

    /** Action of the popups' closing buttons: closes the dialog holding the component. */
    public void cerrarVentana(Object componente) {
        Object d = componente;
        while (d != null && !"dialog".equals(getClass(d))) {
            d = getParent(d);
        }
        if (d != null) {
            remove(d);
        }
    }

    /** Action of the confirmation's Aceptar: closes it and calls its method, if any. */
    public void aceptarConfirmacion(Object boton) {
        Object d = boton;
        while (d != null && !"dialog".equals(getClass(d))) {
            d = getParent(d);
        }
        // Set before closing, so a waiting abrirDialogoConfirmacion finds it once the dialog is
        // gone.
        putProperty(d, ACEPTADO, Boolean.TRUE);
        cerrarVentana(d);
        if (getProperty(d, METODO) != null) {
            // Called after the popup is closed, with no arguments.
            invoca((String) getProperty(d, METODO));
        }
    }

    // ------------------------------------------------------------------ server, other clients, exchange, window

    /** POSTs the serialized request to codebase + servicio and returns the reply InfoProceso; unchecked exception on failure. */
    public Object procesarPeticion(InfoProceso ip, String servicio) {
        try {
            // servicio is resolved against the codebase, so a relative name hits the applet's own
            // server.
            HttpURLConnection con = (HttpURLConnection) getCodeBase().toURI().resolve(servicio).toURL().openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream())) {
                out.writeObject(ip);
            }
            // Any status other than 200 fails before the reply is read.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("respuesta HTTP " + con.getResponseCode());
            }
            InfoProceso respuesta;
            try (ObjectInputStream in = new ObjectInputStream(con.getInputStream())) {
                respuesta = (InfoProceso) in.readObject();
            }
            respuesta.setInterfaceTV(getTablasValores());
            if (respuesta.getFechaServidor() != null) {
                // The reply's date replaces fechaServidor, which validaCaducados then uses.
                fechaServidor = respuesta.getFechaServidor();
            }
            return respuesta;
        } catch (Exception e) {
            throw new IllegalStateException("Petición " + servicio + " fallida: " + e.getMessage(), e);
        }
    }

    /** Opens in a new window the client registered for modulo.proceso (or modulo.*) in sithinlet/clientes.properties and calls its init(ip). */
    public void abrirClienteA(String modulo, String proceso, InfoProceso ip, boolean nuevaVentana) {
        Properties clientes = new Properties();
        try (InputStream in = SiThinlet.class.getClassLoader().getResourceAsStream("sithinlet/clientes.properties")) {
            clientes.load(in);
            // An exact modulo.proceso entry comes first; modulo.* is the fallback.
            String clase = clientes.getProperty(modulo + "." + proceso, clientes.getProperty(modulo + ".*"));
            if (clase == null) {
                throw new IllegalArgumentException("Sin cliente para " + modulo + "." + proceso);
            }
            SiThinlet cliente = (SiThinlet) Class.forName(clase).getDeclaredConstructor().newInstance();
            Anfitrion padre = anfitrion;
            URL base = getCodeBase();
            cliente.setAnfitrion(new Anfitrion() {
                public String getParameter(String nombre) {
                    // The child's proceso and modulo come from this call. Every other parameter
                    // comes from this applet's host.
                    return "proceso".equals(nombre) ? proceso : "modulo".equals(nombre) ? modulo
                            : padre == null ? null : padre.getParameter(nombre);
                }

                public URL getCodeBase() {
                    return base;
                }

                public void mostrarDocumento(URL documento) {
                    if (padre != null) {
                        padre.mostrarDocumento(documento);
                    }
                }
            });
            JFrame ventana = new JFrame(cliente.getClass().getSimpleName());
            ventana.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            ventana.add(cliente);
            ventana.setSize(1000, 700);
            ventana.setLocationByPlatform(true);
            ventana.setVisible(true);
            // Runs last, after the host is set, because init reads its parameters through it.
            cliente.init(ip);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("No se puede abrir el cliente " + modulo + "." + proceso, e);
        }
    }

    /** Puts a value in the store shared by the applets of this JVM. */
    public void setIntercambio(String clave, Object valor) {
        INTERCAMBIO.put(clave, valor);
    }

    /** A deep copy of the stored value, or null. */
    public Object getCloneIntercambio(String clave) {
        Object valor = INTERCAMBIO.get(clave);
        return valor == null ? null : DeepClone.clone(valor);
    }

    public void cambiarTituloFrame(String titulo) {
        Window w = SwingUtilities.getWindowAncestor(this);
        if (w instanceof Frame) {
            ((Frame) w).setTitle(titulo);
        }
    }

    public void cerrarFrame() {
        Window w = SwingUtilities.getWindowAncestor(this);
        if (w != null) {
            w.dispose();
        }
    }
}
