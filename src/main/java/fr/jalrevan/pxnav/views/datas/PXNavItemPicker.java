/*
 * Shows a titled single-choice list dialog built from the Item labels, with selectedIndex checked
 * when it opens. A tap passes the tapped Item and its position to the parent listener, then
 * dismisses the dialog. onCreateDialog reads title and items from fields that only newInstance
 * fills, so create the picker through newInstance.
 */
package fr.jalrevan.pxnav.views.datas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

/**
 * Single-choice list dialog. The chosen item goes to parent, then the dialog closes.
 */
public class PXNavItemPicker extends DialogFragment {

	/**
	 * Receives each choice. Set it before the user can tap, because onClick calls it directly.
	 */
	public OnItemSelectedListener parent;
	private String title;
	private ArrayList<Item> items;
	private int selectedIndex;

	public static PXNavItemPicker newInstance(String title, ArrayList<Item> items, int selectedIndex)
	{
		PXNavItemPicker picker = new PXNavItemPicker();
		picker.title = title;
		picker.items = items;
		picker.selectedIndex = selectedIndex;
		return picker;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Labels keep the item order, so the which index the dialog reports is valid for both
		// labels and items.
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = items.get(i).label;
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setSingleChoiceItems(labels, selectedIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						parent.onItemSelected(PXNavItemPicker.this, items.get(which), which);
						dismiss();
					}
				})
				.create();
	}

	/**
	 * Pairs the label shown in the list with the int value the listener reads through getIntValue.
	 */
	public static class Item {
		private final String label;
		private final int intValue;

		public Item(String label, int intValue)
		{
			this.label = label;
			this.intValue = intValue;
		}

		public int getIntValue()
		{
			return intValue;
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(PXNavItemPicker parent, Item item, int position);
	}
}
