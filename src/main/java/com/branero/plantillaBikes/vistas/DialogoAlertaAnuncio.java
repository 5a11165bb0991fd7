/*
 * Shows a dialog advertising another app, only when the active contract is Valence and the user
 * has not opted out. The constructor sizes the window the same way the update dialog does. It
 * wires a close button, a download button that opens a fixed store link, and a "don't repeat"
 * checkbox. The checkbox writes the opt-out into default preferences as soon as it changes.
 * mostrarAlerta reads that same key to decide whether to show the dialog.
 */
package com.branero.plantillaBikes.vistas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.branero.plantillaBikes.R;
import com.branero.plantillaBikes.data.CarrilesData;
import com.branero.plantillaBikes.jcdCaux.JcdCauxConnector;

public class DialogoAlertaAnuncio extends Dialog {

    public static final String DEBUG_TAG = "DialogoAlertaInicial";
    /**
     * The value "alertaAnuncio" differs from the key the update dialog uses under the same
     * constant name, so the two alerts keep separate state in the shared default preferences.
     */
    protected static final String MOSTRAR_ALERTA_INICIAL = "alertaAnuncio";


    public DialogoAlertaAnuncio(final Context context) {
        super(context);

        setContentView(R.layout.dialogo_alerta_anuncio);
        //Ajuste Tamaño
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        float minimoDialogo=getContext().getResources().getDimensionPixelSize(R.dimen.minimoDialogo);
        float maximoDialogo=getContext().getResources().getDimensionPixelSize(R.dimen.maximoDialogo);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Fills the screen width when either dimension resource is wider than the display;
        // otherwise the width is fixed at the maximum dimension.
        if (minimoDialogo>metrics.widthPixels || maximoDialogo>metrics.widthPixels)
        {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else
        {
            params.width = (int) maximoDialogo;
        }
        getWindow().setAttributes((WindowManager.LayoutParams) params);
        setTitle(getContext().getResources().getString(R.string.tituloAnuncio));
        final CheckBox noVolver = (CheckBox) findViewById(R.id.checkBoxNoRepetir);
        Button baceptar=(Button)findViewById(R.id.dialogo_aceptar);
        baceptar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        final Button bDescargar=(Button)findViewById(R.id.dialogoDescargar);
        // Dismisses before launching, so the dialog does not stay open behind the store activity.
        bDescargar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.branero.metroapp"));
                getContext().startActivity(intent);

            }
        });
        // Both states are written immediately, not when the dialog closes. Checking stores false,
        // which hides future alerts; unchecking before closing stores true again, which undoes the
        // opt-out.
        noVolver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView , boolean isChecked)
            {
                if(isChecked)
                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean(MOSTRAR_ALERTA_INICIAL, false);
                    ed.commit();
                }else {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean(MOSTRAR_ALERTA_INICIAL, true);
                    ed.commit();

                }

            }
        });

    }



    /**
     * Método estático para decidir si se muestra el cuadro de diálogo
     * @param context contexto para leer las preferencias
     * @return true si hay que mostrar el diálogo
     */
    public static boolean mostrarAlerta(Context context) {

        // Any contract other than Valence never shows the alert, whatever the stored preference
        // says.
        if(CarrilesData.getInstance().contract!= JcdCauxConnector.Contract.Valence)
        {
            return false;
        }else{
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Defaults to true, so the dialog appears until the user ticks the checkbox at least
            // once.
            return prefs.getBoolean(MOSTRAR_ALERTA_INICIAL, true);

        }

    }

}
