/*
 * Stand-in for the card library's card with a list, under the shortened names the app calls: a
 * header and one row per item, each row inflated from d() and bound by a(item, view); a tap on a
 * row calls its item's listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	/** A row's item. */
	public interface c_2 {
	}

	/** Called when a row is tapped. */
	public interface d_2 {
		void a(c_2 item);
	}

	/** A row's item with a tap listener. */
	public static class a_3 implements c_2 {
		private d_2 listener;

		public a_3(b_2 parentCard) {
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}
	}

	private i header;
	private List<c_2> rows;

	public a_2(Context context) {
		super(context);
	}

	/** The header. */
	protected abstract i a();

	/** Sets the card up before its header and rows are made. */
	protected abstract void b();

	/** The rows' items. */
	protected abstract List<c_2> c();

	/** Binds an item to its inflated row view. */
	public abstract View a(c_2 item, View view);

	/** The row layout. */
	public abstract int d();

	/** Whether rows can be swiped away; here they never are. */
	public void a(boolean swipeable) {
	}

	/** Builds the card: set-up, header, rows. */
	public void w() {
		b();
		header = a();
		rows = c();
	}

	@Override
	public void draw(ViewGroup cardView) {
		cardView.addView(header.inflate(cardView));
		for (final c_2 item : rows) {
			View row = a(item, LayoutInflater.from(v).inflate(d(), cardView, false));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item instanceof a_3 && ((a_3) item).listener != null) {
						((a_3) item).listener.a(item);
					}
				}
			});
			cardView.addView(row);
		}
	}
}
