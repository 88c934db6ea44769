/*
 * Click handler bound to one category. On tap it opens OfferistaThumbsActivity from the given main
 * activity, passing the category name as title, its value as cat_id and thumbstype 0. Both the
 * activity and the category are fixed at construction.
 */
package app.brochure.viewer;

import android.content.Intent;
import android.view.View;

import com.jalmetra.offerista.OfferistaMainActivity;
import com.jalmetra.offerista.OfferistaThumbsActivity;

public final class CategoryClickListener implements View.OnClickListener {
		public final OfferistaMainActivity activity;
		public final NamedValue category;
		public CategoryClickListener(OfferistaMainActivity activity, NamedValue category)
		{
		    this.activity=activity;
		    this.category=category;

		}
		@Override
		public final void onClick(View v) {

        Intent i = new Intent(this.activity, OfferistaThumbsActivity.class);
        i.putExtra("title",this.category.name);
        i.putExtra("cat_id",this.category.value);
        i.putExtra("thumbstype",0);
        this.activity.startActivity(i);
    }

}
