/*
 * Shows a dialog whose list narrows as the user types and reports the chosen item through a
 * SearchableItem callback. newInstance keeps the caller's list, setOnSearchableItemClickListener
 * supplies the callback, and onCreateDialog wires the filter field, the list and the tap handler
 * together. The listener must be set before the first tap.
 */
package com.valtebex.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

/**
 * Dialog with a filter field over a list. A tap reports the item and its position in the list
 * given to newInstance (not in the filtered list), then closes the dialog.
 */
public class SearchableListDialog extends DialogFragment {

    public interface SearchableItem {
        void onSearchableItemClicked(Object item, int position);
    }

    /**
     * Kept by reference: the spinner refills this list before each show.
     */
    private List _items;
    /**
     * Called without a null check, so it must be set before the user can tap an item.
     */
    private SearchableItem _searchableItem;

    public static SearchableListDialog newInstance(List items) {
        SearchableListDialog dialog = new SearchableListDialog();
        // The list is stored as given, without copying, so the dialog shows whatever the list
        // holds when onCreateDialog runs.
        dialog._items = items;
        return dialog;
    }

    public void setOnSearchableItemClickListener(SearchableItem searchableItem) {
        _searchableItem = searchableItem;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.searchable_list_dialog, null);
        EditText filterET = rootView.findViewById(R.id.search_filter_et);
        ListView listView = rootView.findViewById(R.id.search_list);
        final ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, _items);
        listView.setAdapter(adapter);
        filterET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The ArrayAdapter filter matches on each item's toString text at every edit; an
                // empty field brings back the full list.
                adapter.getFilter().filter(s);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                // position refers to the filtered list, so indexOf maps the item back to its index
                // in _items. With duplicates it gives the first match; for example, picking the
                // second of two equal entries reports the first one's index.
                _searchableItem.onSearchableItemClicked(item, _items.indexOf(item));
                dismiss();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(rootView).create();
    }
}
