/*
 * FAQ screen: a fixed list of questions, each expanding to one answer, shown in an expandable
 * list. onCreate first builds groupList and then createCollection, which walks groupList to map
 * each question to its answer list, and only then hands both to the adapter, so this order is
 * required. Tapping the answer under one particular question opens a web page in a browser; other
 * child taps do nothing. The about icon opens the about screen.
 */
package com.alrotia.notebornrijschool.activititties;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrotia.notebornrijschool.R;
import com.alrotia.notebornrijschool.adapters.InformatieExpandableListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InformatieActivity extends Activity {
    /**
     * Scratch field: loadChild replaces it with a fresh list, and createCollection stores that
     * list right away, so each map entry gets its own list.
     */
    List<String> childList;
    List<String> groupList;
    /**
     * Keyed by question text; a LinkedHashMap keeps insertion order, so entries follow groupList.
     */
    Map<String, List<String>> collectie;
    ExpandableListView expListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informatie);
        createGroupList();

        createCollection();

        expListView = (ExpandableListView) findViewById(R.id.listViewInformatie);
        InformatieExpandableListAdapter infoListAdapter = new InformatieExpandableListAdapter(
                this, groupList, collectie);
        expListView.setAdapter(infoListAdapter);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Position 8 is the ninth entry of groupList, the forgotten-password question,
                // whose answer names the same site; the check is by index, so reordering groupList
                // moves this action to another question.
                if(groupPosition == 8) {
                    try {
                        String url = "https://www.e-rijschool.nl/?s=30";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(InformatieActivity.this, "Kon de browser niet openen.", Toast.LENGTH_LONG).show();
                    }
                }
                // Returning true marks every child click as handled, whether or not it matched.
                return true;
            }
        });
        ImageView about = (ImageView) findViewById(R.id.btAboutInformatie);
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * The order of these adds sets both the on-screen order and the positions the child click
     * check relies on.
     */
    private void createGroupList() {
        groupList = new ArrayList<String>();
        groupList.add("Hoe lang duurt een proefles?");
        groupList.add("Kan ik ook een gesprek inplannen van te voren?");
        groupList.add("In wat voor een auto rij ik?");
        groupList.add("Kan ik direct starten met rijlessen?");
        groupList.add("Kan ik ook heel snel mijn rijbewijs halen?");
        groupList.add("Kan ik ook rijlessen in de avond of in het weekend?");
        groupList.add("Waarom moet ik facebook gebruiken?");
        groupList.add("Mijn app deelt de route niet.");
        groupList.add("Ik weet mijn wachtwoord niet meer van het plan programma.");
        groupList.add("Wanneer kan ik het beste theorie examen doen?");
        groupList.add("Wat is een Tussen Tijdse Toets (TTT)?");
        groupList.add("Wanneer kan ik op rij-examen?");
        groupList.add("Wanneer slaag ik voor de theorie?");
    }

    private void createCollection() {
        // preparing data

        String[] antwoord1 = { "Een proefles is een vrijblijvende autorijles van 90 minuten, hierna krijg je een passend advies." };
        String[] antwoord2 = { "Jazeker, wij komen ons graag aan u voorstellen, zo kunnen wij uw vragen beantwoorden en kan de \n" +
                "cursist alvast zien met wie hij/zij te maken krijgt, dat is een geruststelling voor de proefles." };
        String[] antwoord3 = { "Je rijdt in een stoere en trendy Volkswagen Golf." };
        String[] antwoord4 = { "Jazeker, door onze flexibiliteit kun je altijd direct starten met rijlessen." };
        String[] antwoord5 = { "Jazeker, met een verkorte rijopleiding kun je zelfs binnen 1 maand je rijbewijs halen." };
        String[] antwoord6 = { "Jazeker, wij rijden iedere avond en in het weekend ook op zaterdag en zondag overdag." };
        String[] antwoord7 = { "Jij maakt via Facebook reclame voor ons, dat belonen we met gratis bioscoopkaartjes.\n" +
                "Bij iedere 10 punten ontvang je van ons een bioscoopkaartje." };
        String[] antwoord8 = { "Probeer het thuis via het WIFI netwerk, het is niet erg als je route er niet opstaat." };
        String[] antwoord9 = { "Ga naar https://www.e-rijschool.nl/?s=30 " +
                "\nVoer het email adres in wat bij ons bekend is en klik op 'Wachtwoord vergeten'. \nWeet je het opgegeven email adres niet meer? Neem dan contact met ons op." };
        String[] antwoord10 = { "Doe dit zo snel als je kan, wij adviseren om het al vast te leggen voor de 10e rijles." };
        String[] antwoord11 = { "Dit is een proefexamen die je rond 3/4e van je rijopleiding doet samen met een examinator van het CBR. " +
                "De examinator kijkt hoe je aan het verkeer deelneemt en geeft jou daarbij een advies mee naar huis. " +
                "Heb je de bijzondere verrichtingen goed gedaan dan volgt vrijstelling op het 1e examen. \n\n" +
                "Na de TTT werk je met ons aan de verbeterpunten waarna we jouw examen gaan aanvragen." };
        String[] antwoord12 = { "Wij vragen ruim voordat je op het examen-niveau zit je rij-examen aan. Indien het een her-examen betreft zullen wij samen overleggen wat de beste nieuwe datum voor jou is. \n" +
                "Wij reserveren altijd in overleg met jou.\n\nDe wacht tijd is afhankelijk van het CBR, dit kan tot 7 weken duren." };
        String[] antwoord13 = { "Het theorie examen bestaat uit 65 vragen en 2 delen.\n\n" +
                "Gevaarherkenning: 25 Vragen, maximaal 12 fouten.\nKennisvragen: 40 vragen, maximaal 5 fouten.\n\n" +
                "Je bent geslaagd als beide onderdelen voldoende zijn." };

        // Each answer array holds one string, so every question expands to exactly one child row.
        collectie = new LinkedHashMap<String, List<String>>();

        // Each question is matched by its literal text; the final else takes anything unmatched,
        // so a question added to groupList without its own branch gets the last answer.
        for (String vraag : groupList) {
            if (vraag.equals("Hoe lang duurt een proefles?")) {
                loadChild(antwoord1);
            } else if (vraag.equals("Kan ik ook een gesprek inplannen van te voren?"))
                loadChild(antwoord2);
            else if (vraag.equals("In wat voor een auto rij ik?"))
                loadChild(antwoord3);
            else if (vraag.equals("Kan ik direct starten met rijlessen?"))
                loadChild(antwoord4);
            else if (vraag.equals("Kan ik ook heel snel mijn rijbewijs halen?"))
                loadChild(antwoord5);
            else if (vraag.equals("Kan ik ook rijlessen in de avond of in het weekend?"))
                loadChild(antwoord6);
            else if (vraag.equals("Waarom moet ik facebook gebruiken?"))
                loadChild(antwoord7);
            else if (vraag.equals("Mijn app deelt de route niet."))
                loadChild(antwoord8);
            else if (vraag.equals("Ik weet mijn wachtwoord niet meer van het plan programma."))
                loadChild(antwoord9);
            else if (vraag.equals("Wanneer kan ik het beste theorie examen doen?"))
                loadChild(antwoord10);
            else if (vraag.equals("Wat is een Tussen Tijdse Toets (TTT)?"))
                loadChild(antwoord11);
            else if (vraag.equals("Wanneer kan ik op rij-examen?"))
                loadChild(antwoord12);
            else
                loadChild(antwoord13);

            // Putting the same question text twice would replace the earlier entry, leaving one
            // group in the map.
            collectie.put(vraag, childList);
        }
    }

    /**
     * Copies the array into a new list held in childList; an empty array gives a question with no
     * child rows.
     */
    private void loadChild(String[] antwoorden) {
        childList = new ArrayList<String>();
        for (String antwoord : antwoorden)
            childList.add(antwoord);
    }

    // calculate width indention for group indicators
    private void setGroupIndicatorToRight() {
        /* Get the screen width */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Places the expand arrow near the right edge: getDipsFromPixel multiplies by the screen
        // density and adds 0.5 before truncating, so on a 1080-pixel-wide screen at density 3.0
        // the bounds are 1080-105=975 to 1080-15=1065 pixels.
        expListView.setIndicatorBounds(width - getDipsFromPixel(35), width
                - getDipsFromPixel(5));
    }

    // Convert dip to pixel
    public int getDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling already ends the activity; finish is called again after it.
        finish();
    }
}
