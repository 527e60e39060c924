package com.alnetor.paysort;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

/**
 * A list screen over the stored profile, shared by the clients and the products lists. The list
 * is read again from the stored profile whenever the screen comes to the front, so what an add
 * screen saved before finishing shows on return. A tap opens the item's profile, the add action
 * its form.
 */
public abstract class ListaActivity extends AppCompatActivity {

    Usuario perfil;
    String LOG_PREF;
    ListView listView;

    abstract String titulo();

    /** The adapter over perfil's list. */
    abstract BaseAdapter crearAdapter();

    /** Opens the profile of the item at position. */
    abstract Intent abrirItem(int position);

    abstract Class<?> pantallaAgregar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);
        getSupportActionBar().setTitle(titulo());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LOG_PREF = getResources().getString(R.string.login_preferences);

        listView = (ListView) findViewById(R.id.lista);
        listView.setEmptyView(findViewById(R.id.emptyElement));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(abrirItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Gson gson = new Gson();
        String json = getSharedPreferences(LOG_PREF, MODE_PRIVATE).getString("perfil", "");
        perfil = gson.fromJson(json, Usuario.class);
        listView.setAdapter(crearAdapter());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sell_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_agregar:
                startActivity(new Intent(this, pantallaAgregar()));
                return true;
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
