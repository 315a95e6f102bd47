/*
 * Stand-in for the clients of other modules (CTO contracts, DEM demands) that the PFS applets open
 * with abrirClienteA: a window showing the module, the process and the data it was opened with.
 */
package navegador;

import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;

public class ClienteOtroModulo extends SiThinlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void init(Object dato) {
        init();
        InfoProceso ip = dato instanceof InfoProceso ? (InfoProceso) dato : null;
        Object panel = create("panel");
        setString(panel, "columns", "1");
        setString(panel, "gap", "6");
        for (String texto : new String[] {"Cliente de otro módulo (sustituto)", "Módulo: " + getParameter("modulo"),
            "Proceso: " + procesoActual, "Datos:"}) {
            Object etiqueta = create("label");
            setString(etiqueta, "text", texto);
            add(panel, etiqueta);
        }
        Object datos = create("textarea");
        setString(datos, "text", ip == null ? "(sin datos)" : ip.toString());
        setBoolean(datos, "editable", false);
        setString(datos, "weightx", "1");
        setString(datos, "weighty", "1");
        add(panel, datos);
        add(panel);
    }
}
