/*
 * A help dialog that pages through five fixed screens using back, forward and finish buttons.
 * onCreate wires those buttons to move vistaActual and re-render through muestraVista. It then
 * sizes the window from two dimension resources and draws the current page. muestraVista sets
 * button visibility by page position, swaps in that page's layout and hooks up the page's own
 * controls. The static mostrarAyudaInicio reads the preference that the last page's checkbox
 * writes.
 */
package com.branero.plantillaBikes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branero.aboutus.activities.AboutUsActivity;
import com.branero.plantillaBikes.shop.ShopManager;
import com.branero.plantillaBikes.util.UsageStatisticsManager;

public class AyudaActivity extends Dialog {
    /**
     * The checkbox listener writes the same literal, so both must change together.
     */
    private static final String MOSTRAR_AYUDA_INICIAL = "MostrarAyudaInicial2";
    /**
     * Zero-based page index; the button handlers keep it within 0..nVistas-1.
     */
    private int vistaActual = 0;
    /**
     * Must match the cases in muestraVista's switch, 0 to 4.
     */
    private int nVistas = 5;
    private Button bTerminar;
    private ImageButton bAtras;
    private ImageButton bAlante;
    /**
     * Host activity, passed to the purchase call on page 3.
     */
    private Activity padre;
    /**
     * When false, the last page hides the do-not-show-again checkbox.
     */
    private boolean mostrarNoVolverAMostrar;

    public AyudaActivity(Activity padre, boolean mostrarNoVolverAMostrar) {
        super(padre);

        this.padre = padre;
        this.mostrarNoVolverAMostrar = mostrarNoVolverAMostrar;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ayuda);

        bAtras = (ImageButton) findViewById(R.id.bAtras);
        bAlante = (ImageButton) findViewById(R.id.bAdelante);
        bTerminar = (Button) findViewById(R.id.bTerminar);


        bAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at the first page; muestraVista still reruns and rebuilds the same page.
                if (vistaActual > 0)
                    vistaActual--;
                muestraVista();
            }
        });
        bAlante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at the last page, index nVistas-1.
                if (vistaActual < nVistas - 1)
                    vistaActual++;
                muestraVista();
            }
        });

        bTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        WindowManager.LayoutParams params= getWindow().getAttributes();
        float minimoDialogo=getContext().getResources().getDimensionPixelSize(R.dimen.minimoDialogo);
        float maximoDialogo=getContext().getResources().getDimensionPixelSize(R.dimen.maximoDialogo);
        DisplayMetrics metrics=getContext().getResources().getDisplayMetrics();

        // Fills the screen width if either dimension exceeds it, otherwise uses exactly
        // maximoDialogo; e.g. a 720 px screen with a 900 px maximum gives MATCH_PARENT, while a
        // 1080 px screen gives 900 px.
        if (minimoDialogo>metrics.widthPixels||maximoDialogo>metrics.widthPixels)
            params.width= WindowManager.LayoutParams.MATCH_PARENT;
        else
            params.width= (int) maximoDialogo;

            // The edited attributes only take effect once they are written back.
            getWindow().setAttributes(params);

        setTitle(getContext().getResources().getString(R.string.ayuda));

        // Draws the page at vistaActual, which is 0 on first show.
        muestraVista();
    }


    private void muestraVista() {
        // The first page has no back button and the last replaces forward with finish; INVISIBLE
        // keeps the back button's space so the layout does not shift.
        if (vistaActual == 0) {
            bAtras.setVisibility(View.INVISIBLE);
            bAlante.setVisibility(View.VISIBLE);
            bTerminar.setVisibility(View.GONE);
        } else if (vistaActual == (nVistas - 1)) {
            bAtras.setVisibility(View.VISIBLE);
            bAlante.setVisibility(View.GONE);
            bTerminar.setVisibility(View.VISIBLE);
        } else {
            bAtras.setVisibility(View.VISIBLE);
            bAlante.setVisibility(View.VISIBLE);
            bTerminar.setVisibility(View.GONE);
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.contenedorVista);
        // Cleared first so only the current page is shown.
        ll.removeAllViews();
        switch (vistaActual) {
            case 0:
                View vista = View.inflate(getContext(), R.layout.ayuda_selector, null);
                ll.addView(vista, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 1:
                View vista2 = View.inflate(getContext(), R.layout.ayuda_colores, null);
                ll.addView(vista2,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 2:
                View vista3 = View.inflate(getContext(), R.layout.ayuda_analytics, null);
                ll.addView(vista3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Lookups through the dialog find views in the page just added to its content.
                CheckBox cUsage = (CheckBox) findViewById(R.id.cUsage);
                TextView tLicense = (TextView) findViewById(R.id.tAnalyticsLicense);
                tLicense.setText(Html.fromHtml(getContext().getResources().getString(R.string.googleAnalyticsLicense)));
                // Pushes the checkbox's starting state to the manager as soon as the page shows,
                // even if the user never touches it.
                UsageStatisticsManager.getInstance().setUsageStatisticsEnabled(cUsage.isChecked());
                cUsage.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        UsageStatisticsManager.getInstance().setUsageStatisticsEnabled(isChecked);
                    }
                });
                break;
            case 3:
                View vista5 = View.inflate(getContext(), R.layout.ayuda_anuncios, null);
                ll.addView(vista5, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                findViewById(R.id.dialogoComprar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopManager.getInstance().buyNoAds(padre);
                    }
                });
                break;
            case 4:
                View vista4 = View.inflate(getContext(), R.layout.ayuda_final, null);
                ll.addView(vista4, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                findViewById(R.id.bAboutUs).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(new Intent(getContext(), AboutUsActivity.class));
                    }
                });
                CheckBox cb = (CheckBox) findViewById(R.id.checkBoxNoRepetir);
                // Hidden when the caller turned it off, or when help is already set not to show at
                // start.
                if (!mostrarNoVolverAMostrar)
                    cb.setVisibility(View.GONE);
                else if (!mostrarAyudaInicio(getContext()))
                    cb.setVisibility(View.GONE);
                else {
                    cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getContext());
                                SharedPreferences.Editor ed = preferencias.edit();
                                // Checked stores false so help stops showing at start; unchecking
                                // stores true again; commit writes synchronously.
                                ed.putBoolean("MostrarAyudaInicial2", false);
                                ed.commit();
                            } else {
                                SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getContext());
                                SharedPreferences.Editor ed = preferencias.edit();
                                ed.putBoolean("MostrarAyudaInicial2", true);
                                ed.commit();
                            }

                        }
                    });

                }
                break;

        }
    }

    public static boolean mostrarAyudaInicio(Context context) {

        // Defaults to true when the key was never written, so help shows on first run.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MOSTRAR_AYUDA_INICIAL, true);

    }

}
