package net.selnelor.dem.delegados;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;

/**
 * Vuelta al cliente de la demanda desde la consulta de la persona abierta por la agrupación
 * manual del historial de situación administrativa (demanda prevalente).
 */
public class DelAgruManuHistSituAdmi {

    protected SiThinlet sithinlet = null;

    /**
     * @param st applet
     */
    public DelAgruManuHistSituAdmi(SiThinlet st) {
        sithinlet = st;
    }

    /**
     * Abre de nuevo el cliente de la demanda con el proceso que guardó al llamar a la consulta.
     *
     * @param ip proceso de la demanda; sin él no se hace nada
     */
    public void iniciaProceso(InterfaceInfoProceso ip) {
        // The instanceof test also rules out null. Other implementations of InterfaceInfoProceso
        // are ignored without any message.
        if (ip instanceof InfoProceso) {
            sithinlet.abrirClienteA("DEM", ip.getProceso(), (InfoProceso) ip, true);
        }
    }
}
