/*
 * Shows one town's picture as a clickable image map and opens a church's detail screen from it.
 * onCreate reads "Tipo" and a Pueblo from the intent extras, loads that town's churches from XML
 * by the town's name, and sets up the map with the town's name and image. A click on a map area
 * shows its bubble. A click on the bubble looks the area's name up in the loaded churches and, on
 * a match, starts DetallesIglesiaActivity with that church and the same Tipo. Back goes to
 * ProvinciaActivity and also carries Tipo.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import java.util.ArrayList;

import ixdavo.model.AbstractSede;
import ixdavo.model.Iglesia;
import ixdavo.model.Pueblo;
import ixdavo.util.ImageMap;
import ixdavo.util.ImagenesUtil;
import ixdavo.xml.LeerPueblosYtemplosDesdeXML;

public class DetallesPuebloActivity extends ParentActivity {
    
    /**
     * Churches of the shown town, read once in onCreate; bubble clicks search this list by name.
     */
    ArrayList<AbstractSede> iglesias;
    Pueblo pueblo;
    /**
     * The "Tipo" extra, passed on unchanged to whichever screen opens next; it stays 0 when the
     * intent had no extras.
     */
    int tipo;
    ImageMap mImageMap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detalles_pueblo);

        // Recibir el Pueblo a mostrar
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            tipo = extras.getInt("Tipo");
            pueblo = (Pueblo) extras.get("Pueblo");
            if (pueblo != null) {
                iglesias = LeerPueblosYtemplosDesdeXML.obtenerIglesiasDesdeXml(this, pueblo.getNombre());
            }
        }
        
        mImageMap = (ImageMap) findViewById(R.id.pueblomap);
        mImageMap.setMapName(pueblo.getNombre());
        
        mImageMap.setImageDrawable(ImagenesUtil.obtenerDrawable(this, pueblo.getImagen()));
        mImageMap.reLoadAttributes();

        // add on image map clicked handler
        mImageMap.addOnImageMapClickedHandler(
                new ImageMap.OnImageMapClickedHandler() {
            @Override
            public void onImageMapClicked(int id) {
                mImageMap.showBubble(id);
            }

            @Override
            public void onBubbleClicked(int id) {
                // The map area's name is the lookup key, so it must equal a church's name exactly;
                // with no match nothing happens.
                String nombreTemplo = mImageMap.getName(id);
                Iglesia iglesia = getIglesiaByName(nombreTemplo, iglesias);
                if (iglesia != null) {
                    // The church is given its town before it is sent, so the detail screen
                    // receives both in the single "Iglesia" extra.
                    iglesia.setPueblo(pueblo);
                    Intent intent = new Intent(getBaseContext(), DetallesIglesiaActivity.class);
                    intent.putExtra("Iglesia", iglesia);
                    intent.putExtra("Tipo", tipo);
                    // Finishing first removes this screen from the back stack; returning is
                    // handled by the explicit intent in onBackPressed instead.
                    finish();
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detalles_pueblo, menu);
        return true;
    }
    
    /**
     * Linear search for the first church whose name compares equal to name. A null list returns
     * null. Example: names [A, B] and name B: index 0 misses, index 1 sets found, and the loop
     * ends. Every element is cast to Iglesia.
     */
    private Iglesia getIglesiaByName(String name,
            ArrayList<AbstractSede> iglesias) {
        Iglesia iglesia = null;
        boolean found = false;
        int index = 0;
        if (iglesias != null) {
            while (index < iglesias.size() && !found) {
                Iglesia candidata = (Iglesia)iglesias.get(index);
                if (candidata.getNombre().compareTo(name) == 0) {
                    found = true;
                    iglesia = candidata;
                }
                index++;
            }
        }
        return iglesia;
    }
    
    @Override
    public void onBackPressed() {
        // Back starts ProvinciaActivity fresh with the same Tipo rather than popping the stack.
        Intent intent = new Intent(getBaseContext(), ixdavo.android.ProvinciaActivity.class);
        intent.putExtra("Tipo", tipo);
        finish();
        startActivity(intent);
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.unbindDrawables(findViewById(R.id.activityProvincia));
        // kill the bitmap
        mImageMap.destroyDrawingCache();
        mImageMap = null;
        System.gc();
    }
}
