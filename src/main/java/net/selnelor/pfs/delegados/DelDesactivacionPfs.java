package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Delegate for the deactivation panel "pfsdesa": shows the record loaded by the identification
 * step and, on accept, sends the DESACTIVACION request.
 */
public class DelDesactivacionPfs implements InterfaceAcciones, InterfacePersonaFisica {

	private SiThinlet sithinlet = null;
    private InfoPfs oInfoPfs = null;
	private InfoDem oInfoDem = null;

	public DelDesactivacionPfs(SiThinlet st) {
		sithinlet = st;
        oInfoPfs = new InfoPfs();
	}

	/**
	 * Order matters: the panel is formatted first, then values are adjusted, then filled, then
	 * component states set, because the state rules read the adjusted values.
	 */
	public void iniciaProceso(InfoPfs oInfoPfs, InfoDem oInfoDem) {
        this.oInfoPfs = oInfoPfs;
		this.oInfoDem = oInfoDem;
		// Eliminar el panel que pueda haber, si lo hay
        sithinlet.removeAll();
        // Creamos la pantalla que más convenga
        sithinlet.formatearPantalla("pfsdesa");
		// Establecemos el contenido de los componentes del panel
		setContenidoComponentes();
		// Rellenamos el panel
        HashMap hPantalla = new HashMap();
		// The panel gets a copy of the record's entries, so edits to the panel map do not touch
		// oInfoPfs.
		hPantalla.putAll(oInfoPfs);
		sithinlet.rellenaPanel("pfsdesa", hPantalla);
        // Establecemos el estado de los componentes del panel
		setEstadoComponentes();
  	}

	/**
	 * InterfaceAcciones
	 */
	public void aceptar() {
		InfoProceso oInfoProceso = new InfoProceso("PFS", getProceso(), "", "DESACTIVACION", sithinlet.getTablasValores());
		oInfoProceso.setFechaServidor(sithinlet.fechaServidor);
		HashMap hDatos = new HashMap();
		hDatos.put("infoPfs", oInfoPfs);
		oInfoProceso.addDatos(hDatos);
        try{
			oInfoProceso = (InfoProceso)sithinlet.procesarPeticion(oInfoProceso, "Intermediacion");
			InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
			// Si ha ido mal ...
			if (!oInfoError.isEmpty()) {
				// ... mostramos los mensajes de error
				if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
					sithinlet.verMsjError();
			}else {
				// ... si no ha ido mal, continuamos con el proceso
				hDatos = (HashMap)oInfoProceso.getDatos(0);
                // On success the record returned by the server replaces the local one before the
                // consult panel is opened with it.
                oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
                finalizarAceptar(oInfoPfs, oInfoDem);
			}
		} catch (Exception e) {
          if (Debug.isErrorEnabled())
		  	Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:" + oInfoPfs);
          // Mostrar mensaje de finalización incorrecta
		  InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
		  oInfoError.setInterfaceTV(sithinlet.getTablasValores());
		  oInfoError.addError("ERPFS0049");
		  if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
		  		sithinlet.verMsjError();
		}
	}

	public void cancelar(){
		finalizarCancelar(oInfoPfs);
	}

	/**
	 * Métodos que trata con los datos del mapa de Paneles
	 */
	public static Map getPaneles() {
		Map mapa = new HashMap();
		mapa.put("pfsdesa","pfs/pfsdesa");
		return mapa;
	}

	/**
	 * Métodos que trata con los datos del mapa de Dialogos
	 */
	public static Map getDialogos() {
		return new HashMap();
	}

	protected void setEstadoComponentes() {
		// Documento de identidad anterior
  		if (oInfoPfs.get("CAM_PFS_TIP_DOC_ANT") == null)
  			sithinlet.ocultarComp("pnl0_DAT_CAM_IDE", false);
		// En el caso procedência SEPE y activada
		if(oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE") && oInfoPfs.getActivada()) {
			((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).ocultarControlesPropiosPfs();
		}
		// F. Desactivación en
		if (oInfoPfs.get("CAM_PFS_FEC_DES") == null)
			sithinlet.ocultarComp("pnl0_CAM_PFS_FEC_DES", false);
		// Mínimo
		String indicador = (String)oInfoPfs.get("CAM_PFS_IND_MIN");
		// An indicator of "S" locks the field so it cannot be unset.
		if (indicador != null && indicador.equals("S"))
			sithinlet.desactivar("CAM_PFS_IND_MIN");
		// Nombre
		sithinlet.mostrarComp("CAM_PFS_NOM_VIS");
		sithinlet.ocultarComp("CAM_PFS_NOM", false);
		sithinlet.ocultarComp("CAM_PFS_NOM_SEN");
		sithinlet.ocultarComp("CAM_PFS_SEX_SEN");
	}

	protected void setContenidoComponentes() {
		// Grado mínimo
		String grado = (String)oInfoPfs.get("CAM_PFS_GRA_MIN");
		// Any grade starting with "0", such as "00" or "05", is cleared to null before the panel
		// is filled.
		if (grado != null && grado.startsWith("0"))
			oInfoPfs.put("CAM_PFS_GRA_MIN",null);
		// Autorizador administrativo
		String tipautadm = (String)oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
		if (tipautadm != null) {
			String restric = sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC", tipautadm, null);
			oInfoPfs.put("CAM_PFS_IND_RES", restric);
		}

		// Fecha del indicador recortada a 10 caracteres; la completa se guarda aparte
		String sFechaConfBD = (String)oInfoPfs.get("CAM_PFS_FEC_IND_CONF");
		String sFechaConf_10 = null;
		if (sFechaConfBD!=null) {
			// substring(0,10) throws if the stored date is shorter than 10 characters; for a value
			// like "2020-01-31 10:15" the first 10 characters "2020-01-31" are kept.
			sFechaConf_10 = sFechaConfBD.substring(0,10);
			oInfoPfs.put("CAM_PFS_FEC_IND_CONF",sFechaConf_10);
		}
  		// The full value is stored even when it is null, so the _10 key always exists after this
  		// method; despite its name it holds the untrimmed date, while the original key holds the
  		// 10-character cut.
  		oInfoPfs.put("CAM_PFS_FEC_IND_CONF_10",sFechaConfBD);

		// Condiciones especiales: fecha real recortada a 10 caracteres; la completa se guarda aparte
  		ArrayList alColEsp = (ArrayList)oInfoPfs.getCondicionesEspeciales();
		if (alColEsp!=null && alColEsp.size()>0) {
			for(int i=0; i<alColEsp.size(); i++) {
				String sFechaRealBD = (String)((HashMap)alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO");
				String sFechaReal_10 = null;
				if (sFechaRealBD!= null) {
					sFechaReal_10 = sFechaRealBD.substring(0,10);
					((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO",sFechaReal_10);
				}
				((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO_HHMM",sFechaRealBD);
			}
		}
	}

	/**
	 * Finaliza el proceso aceptar mostrando el panel de consulta
	 */
	protected void finalizarAceptar(InfoPfs oInfoPfs, InfoDem oInfoDem) {
		// Delegates are created once and cached in misDelegados, then reused on later calls.
		if (sithinlet.misDelegados.get("DelConsultaPfs") == null)
			sithinlet.misDelegados.put("DelConsultaPfs", new DelConsultaPfs(sithinlet));
        ((DelConsultaPfs)sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);
	}

	/**
	 * Finaliza el proceso cancelar volviendo al panel de identificación
	 */
	protected void finalizarCancelar(InfoPfs infoPfs) {
		if (sithinlet.misDelegados.get("DelDesactivacionPfsIden") == null)
			sithinlet.misDelegados.put("DelDesactivacionPfsIden", new DelDesactivacionPfsIden(sithinlet));
		((DelDesactivacionPfsIden)sithinlet.misDelegados.get("DelDesactivacionPfsIden")).iniciaProceso();
	}

	protected SiThinlet getSiThinlet() {
    	return sithinlet;
    }

	/**
	 * Obtiene el proceso
	 */
	protected String getProceso() {
		return "DESACTIVACION";
	}
}
