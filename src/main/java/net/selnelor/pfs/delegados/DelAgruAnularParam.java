package net.selnelor.pfs.delegados;

import net.selnelor.sithinlet.SiThinlet;
import net.obj.InfoAgrupacionPFS;

/**
 * Parameter step for cancelling groupings; hands both the parameters and the data to
 * DelAgruAnular.
 */
public class DelAgruAnularParam
    extends DelAgruConsultarPerEstatParam {
    /** Creates a new instance of DelAgruAnularParam */
    public DelAgruAnularParam( SiThinlet st ) {
        super( st );
    }
    
    /**
     * Recoje los valores seleccionados y devuelve el infoAgru a la consulta.
     */
    protected void finalizarAceptar( InfoAgrupacionPFS iAgruParam, InfoAgrupacionPFS iAgruDatos ) {
        ((DelAgruAnular)sithinlet.misDelegados.get( "DelAgruAnular" )).iniciaProceso(iAgruParam, iAgruDatos);
    }
    /**
     * Devuelve el nonmbre del proceso
     */
    protected String getProceso(){
        return "ANULLAR_AGRUPACIONS";
    }
    
    /**
     * Devuelve el nombre de la clave del tv del proceso
     */
    protected String getClave(){
        // Validation key, different from the "ANULA_AGRU" key that DelAgruAnular uses for the
        // cancellation itself.
        return "VALIDA_ANULACION_AGRU_PFS";
    }
    
    /**
     * Método para cambiar la cabecera del frame.
     */
    protected void setTituloPantalla() {
        sithinlet.cambiarTituloFrame( "PERSONA FíSICA - " + sithinlet.getTablasValores().getElemento( "MODUACCI", "PFS.ANULLAR_AGRUPACIONS", null ));
        sithinlet.rellenaLabel("lblprocesocab", sithinlet.getTablasValores().getElemento( "MODUACCI", "PFS.ANULLAR_AGRUPACIONS", null ) );
    }
    
}
