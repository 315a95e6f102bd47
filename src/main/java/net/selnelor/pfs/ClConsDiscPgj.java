/*
 * Controls a screen driven by one delegate, DelConsDiscPgj. init builds fresh delegate and panel
 * maps, runs the parent init and, if it reports 0, starts the delegate's process. Combo selections
 * are forwarded through anarA.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.pfs.delegados.DelConsDiscPgj;
import net.selnelor.sithinlet.util.Debug;

public class ClConsDiscPgj extends ClPfs{

    public void init(){
        // cargaDelegados replaces misDelegados with a map that already holds the delegate. The
        // check below creates another one only if the key is empty after super.init().
        cargaDelegados();
        cargaPaneles();
        try {
            super.init();
            if (super.inicioCorrecto == 0) {
                if (misDelegados.get("DelConsDiscPgj")==null)
                    misDelegados.put("DelConsDiscPgj", new DelConsDiscPgj(this));
                
                ((DelConsDiscPgj)misDelegados.get("DelConsDiscPgj")).iniciaProceso();
            }
        } 
        catch(Exception exception) {
            if (Debug.isErrorEnabled())
                Debug.error(this,exception,"init(). Excepción.");
        }
    }

    public void anarA(Object combo){
        ((DelConsDiscPgj)misDelegados.get("DelConsDiscPgj")).anarA(combo);
    }

    private void cargaDelegados(){
        misDelegados=new HashMap();
        misDelegados.put("DelConsDiscPgj", new DelConsDiscPgj(this));
    }

    protected void cargaPaneles(){
        // The panel map is replaced rather than merged, and super.cargaPaneles() is not called, so
        // only this delegate's panels are present.
        misPaneles= new HashMap();
        misPaneles.putAll(DelConsDiscPgj.getPaneles());
    }
}
