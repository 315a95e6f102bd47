/*
 * Controls the screen that changes a person's identifier. init follows the same sequence as the
 * other screens: panels and dialogs first, then the parent init, then registration of missing
 * delegates in mode "CAMBIO_ID" and the start of the identification step. Actions on the
 * identification panel go to DelCambioIdPfsIden, and actions on the change form go to
 * DelCambioIdPfs. irAProcesoPfs sends a consultation request through the "Intermediacion" service.
 * When the reply is error-free and names DEM as its destination, it opens the DEM client for
 * modification.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelCambioIdPfs;
import net.selnelor.pfs.delegados.DelCambioIdPfsIden;
import net.selnelor.pfs.interfaces.ICambioIdPfs;
import net.selnelor.pfs.interfaces.ICambioIdPfsIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

public class ClCambioIdPfs extends ClPfs implements ICambioIdPfsIden,ICambioIdPfs,IConsultaPfs
{
	public void init()
	{
		cargaPaneles();
		cargaDialogos();
		try
		{
			super.init();
			// Delegates are registered and the process started only when the parent init leaves
			// inicioCorrecto at 0.
			if(super.inicioCorrecto == 0)
			{
				if(misDelegados.get("DelCondicionaPfs") == null)	
				{
					misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this,"CAMBIO_ID"));
				}
                                
				if(misDelegados.get("DelDialogoPfs") == null)
				{
					misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
				}

				if(misDelegados.get("DelUtilesPfs") == null)
				{
					misDelegados.put("DelUtilesPfs", new DelUtilesPfs(this));
				}

				if(misDelegados.get("DelCambioIdPfsIden") == null)
				{
					misDelegados.put("DelCambioIdPfsIden", new DelCambioIdPfsIden(this));
				}
				((DelCambioIdPfsIden)misDelegados.get("DelCambioIdPfsIden")).iniciaProceso();
			}
		}catch(Exception exception)
		{
			if(Debug.isErrorEnabled())
				Debug.error(this,exception,"init(). Excepción.");
		}
	}

	protected void cargaPaneles()
	{
		super.cargaPaneles();
		// The change-form panels are added after the identification ones, so they win on any
		// shared key.
		misPaneles.putAll(DelCambioIdPfsIden.getPaneles());
		misPaneles.putAll(DelCambioIdPfs.getPaneles());
	}

	protected void cargaDialogos()
	{
		super.cargaDialogos();
		misDialogos.putAll(DelCambioIdPfsIden.getDialogos());
		misDialogos.putAll(DelCambioIdPfs.getDialogos());
	}

	public void aceptarIdenPfs(){
            ((DelCambioIdPfsIden)misDelegados.get("DelCambioIdPfsIden")).aceptar();
	}

	public void limpiarIdenPfs(){
            ((DelCambioIdPfsIden)misDelegados.get("DelCambioIdPfsIden")).limpiar();
	}

	public void aceptarCambioIdPfs(){
            ((DelCambioIdPfs)misDelegados.get("DelCambioIdPfs")).aceptar();
	}

	public void cancelarCambioIdPfs(){
            ((DelCambioIdPfs)misDelegados.get("DelCambioIdPfs")).cancelar();
	}

	// limpia el formulario del cambio de identificador
	public void limpiarCambioIdPfs(){
            ((DelCambioIdPfs)misDelegados.get("DelCambioIdPfs")).limpiar();
	}
	
	public void continuarFlujoCambioIdPfs(){
            ((DelCambioIdPfs)misDelegados.get("DelCambioIdPfs")).continuarFlujo();
	}
	
	public void consultaPfsAntigua(){
            ((DelCambioIdPfs)misDelegados.get("DelCambioIdPfs")).consultaPfsAntigua();
	}

        public void irAProcesoPfs(String _operacion) {
            // The parameter is a key; the actual operation name is read with recupera.
            String operacion = ( String ) recupera(_operacion);
            if ( Debug.isMensajeEnabled() ) {
                Debug.mensaje(this, "operacion", operacion);
            }
            // Only "DEM.MODIFICAR" is handled, compared case-insensitively. Any other operation
            // returns without doing anything.
            if ( operacion.equalsIgnoreCase("DEM.MODIFICAR") ) {
                String codOperacion = "MODIFICAR";
                String cmdOperacion = "CONSULTA";
                // The request is built with module "DEM", operation "MODIFICAR", an empty third
                // field, command "CONSULTA", and the parent's value tables.
                InfoProceso ip = new InfoProceso("DEM",codOperacion,"",cmdOperacion,super.getTablasValores());
                // The person data is read with getCloneIntercambio under key "oInfoPfs" and
                // attached to the request under key "infoPfs".
                InfoPfs _oInfoPfs = (InfoPfs)super.getCloneIntercambio("oInfoPfs");
                HashMap hDatosPantalla = new HashMap();
                hDatosPantalla.put("infoPfs", _oInfoPfs);
                ip.addDatos(hDatosPantalla);
                // The reply returned by procesarPeticion replaces ip, so the rest of the method
                // reads the server's answer.
                ip=(InfoProceso)super.procesarPeticion(ip, "Intermediacion");      
                
              // If the reply has any error messages, the error button is shown, and the message is
              // displayed only when verBotonErrores returns true.
              if (!ip.getMapaMsgErrores().isEmpty()){
                  if(super.verBotonErrores("bt_error",ip))
                      super.verMsjError();
              }
              else {
                  // moduloDest is read from the first data map of the reply. Only "DEM", ignoring
                  // case, opens the client, set to module DEM and process MODIFICAR. Any other
                  // destination does nothing.
                  HashMap hDatosConsulta = (HashMap)ip.getDatos(0);
                  String moduloDest = (String) hDatosConsulta.get("moduloDest");
                  if(moduloDest.equalsIgnoreCase("DEM")) {
                        ip.setModulo("DEM");
                        ip.setProceso(codOperacion);
                        super.abrirClienteA(ip.getModulo(),ip.getProceso(),ip,true);
                  }
              }
            }
        }
}
