/* Stand-in for the card library's card header, under the shortened name the app calls. */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i {
	/** The title. */
	public String A;

	private final Context headerContext;
	private final int layout;

	public i(Context context, int layout) {
		this.headerContext = context;
		this.layout = layout;
	}

	/** Fills the header's inflated view; subclasses set it up. */
	public void a(View view) {
	}

	public View inflate(ViewGroup parent) {
		View view = LayoutInflater.from(headerContext).inflate(layout, parent, false);
		a(view);
		return view;
	}
}
