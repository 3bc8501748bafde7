/* Stand-in for the card library's card, under the shortened name the app calls. */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

public class b_2 {
	protected final Context v;

	public b_2(Context context) {
		v = context;
	}

	/** Adds this card's views to the card view that shows it. */
	public void draw(ViewGroup cardView) {
	}
}
