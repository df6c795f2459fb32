/*
 * Lets the user pick a place name from the stored addresses or add a new one, and returns the
 * chosen name to the caller. onCreate loads the list from MomentAddressTable, backs an
 * ArrayAdapter with it and reads the coordinates passed in the launch intent. The OK button
 * appends a new name to the list and saves it to the table with those coordinates. Tapping a row
 * returns that row's string as the "address" extra with RESULT_OK.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.StatAgent;
import com.prinodor.yuer.R;
import com.prinodor.yuer.provider.MomentAddressTable;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Backs addressAdapter after onCreate, so adapter adds and the position lookups in onItemClick
	 * refer to the same list.
	 */
	public  List addresses = new ArrayList();
	
	public ArrayAdapter addressAdapter;
	public ListView addressList;
	public Button leftButton;
	public Button rightButton;
	public TextView titleView;
	
	public EditText addressEdit;
	public Button okButton;
	/**
	 * Coordinates from the launch intent, 0 when absent; they are stored with every newly added
	 * address.
	 */
	public  double longitude;
	public  double latitude;
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.okBtn:
			{
				String address = addressEdit.getText().toString().trim();
				if(address != null && !"".equals(address))
				{
					// A duplicate is not added again: the list scrolls to the existing entry and a
					// toast asks the user to pick it.
					if(addresses.contains(address))
					{
						addressList.requestFocusFromTouch();
						addressList.setSelectionFromTop(addresses.indexOf(address), 0);
						Toast.makeText(this, "该地点已添加,请选择。", Toast.LENGTH_LONG).show();
						break;
					}
					// Adding through the adapter appends to addresses, so indexOf below finds the
					// new entry at the end; the list scrolls to it before the address is saved.
					this.addressAdapter.add(address);
					addressList.requestFocusFromTouch();
					addressList.setSelectionFromTop(addresses.indexOf(address), 0);
					MomentAddressTable.insertAddress(this, address, longitude, latitude);
				}
				break;
			}
		}
	}
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.add_address);
        
        
        addresses = MomentAddressTable.getAddressList(this);
        addressAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,addresses);
        setListAdapter(this.addressAdapter);
        
        leftButton = (Button)this.findViewById(R.id.titleLeft);
        leftButton.setVisibility(View.GONE);
        
        rightButton = (Button)this.findViewById(R.id.titleRight);
        rightButton.setVisibility(View.GONE);
        
        titleView = (TextView)this.findViewById(R.id.titleView);
        titleView.setText("地点");
        
        addressList = this.getListView();
        addressList.setOnItemClickListener(this);
        
        addressEdit = (EditText)this.findViewById(R.id.addressText);
        okButton = (Button)this.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        
        // Both default to 0 when the caller passes no coordinates.
        longitude = this.getIntent().getDoubleExtra("longitude", 0);
        latitude = this.getIntent().getDoubleExtra("latitude", 0);
    }


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		Intent intent = new Intent();
		// position indexes addresses directly because the adapter shows that list in order.
		intent.putExtra("address", (String)this.addresses.get(position));
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		StatAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatAgent.onResume(this);
	}
	
	

}
