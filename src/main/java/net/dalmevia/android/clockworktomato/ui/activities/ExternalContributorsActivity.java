/*
 * Reads CSV text through FileHelper, turns each row with exactly three fields into a Contributor
 * of category and name, and lists them in a vertical RecyclerView. The category shows only on the
 * first of consecutive rows that share it.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.JinyuMeng.pomonow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.dalmevia.android.clockworktomato.backup.CsvTransfer;
import net.dalmevia.android.clockworktomato.backup.FileHelper;

public class ExternalContributorsActivity extends Activity {
	RecyclerView contributorList;
	List contributors;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_external_contributors);
		
		contributors = new ArrayList();
		
		// Parse CSV
		final String csv = FileHelper.readText(this);
		if( csv != null) {	
			final String nl_rx = "[\\r\\n]+";
			String[] lines = csv.split(nl_rx);
			String lastCatName = "";
			for( String line : lines) {
				if( line.length() == 0)	continue;
				String[] entries = CsvTransfer.splitCsvLine( line);
				if( entries.length != 3)	continue;
				
				// Compared case-insensitively with the previous row's raw category, so rows "Art"
				// then "art" give "Art" then "".
				String catName	= (entries[0].equalsIgnoreCase( lastCatName)	?	""	:	entries[0]);
				String userName = entries[1];
				String rx = "(\\([^(]*)$";
				String[] nameParts = Pattern.compile( rx).split(userName);
				if( nameParts.length != 0)	userName = nameParts[0];
				contributors.add(new Contributor( catName, userName));
				lastCatName	= entries[0];
			}
		}
		
		contributorList = findViewById(R.id.recycler_view);
		contributorList.setAdapter(new ContributorAdapter( this, contributors));
        
		contributorList.setLayoutManager( new LinearLayoutManager(this));
	}
}
