package com.alnetor.paysort;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alnetor.paysort.notification_services.GcmCheckService;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

/**
 * The main menu: opens the summary, the sales, the clients and the products, and sets push
 * registration going; GcmCheckService hands the registration id back to registerGCMAtDB, which
 * sends it to the backend for the logged user.
 */
public class MainMenuActivity extends AppCompatActivity {

    String LOG_PREF;
    Usuario perfil;
    GcmCheckService gcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        LOG_PREF = getResources().getString(R.string.login_preferences);
        Gson gson = new Gson();
        String json = getSharedPreferences(LOG_PREF, MODE_PRIVATE).getString("perfil", "");
        perfil = gson.fromJson(json, Usuario.class);

        gcm = new GcmCheckService(this, perfil.getCorreo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        gcm.resume();
    }

    public void abrir(View view)
    {
        Class<?> pantalla;
        switch (view.getId())
        {
            case R.id.resumen:
                pantalla = ResumenActivity.class;
                break;
            case R.id.ventas:
                pantalla = VentasActivity.class;
                break;
            case R.id.clientes:
                pantalla = ClientesActivity.class;
                break;
            default:
                pantalla = ProductosActivity.class;
                break;
        }
        startActivity(new Intent(this, pantalla));
    }

    public void registerGCMAtDB(String regId)
    {
        RequestParams params = new RequestParams();
        params.put("id", perfil.getId());
        params.put("regId", regId);
        HttpHandler.execute("/gcm/registrar", params, this, new CallBacks());
    }
}
