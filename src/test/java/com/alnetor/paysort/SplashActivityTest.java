package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SplashActivityTest extends Prueba {

    private Intent siguiente(ShadowActivity splash) throws Exception {
        Intent[] abierta = new Intent[1];
        esperar(() -> (abierta[0] = splash.getNextStartedActivity()) != null);
        return abierta[0];
    }

    @Test
    public void sinPerfilAbreLoginTrasLaEspera() throws Exception {
        long inicio = System.currentTimeMillis();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), siguiente(shadowOf(splash)).getComponent().getClassName());
        assertEquals(true, System.currentTimeMillis() - inicio >= 3000);
    }
}
