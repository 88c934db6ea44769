/*
 * Type token that lets Firebase deserialize a snapshot into List<ListItem> despite generic type
 * erasure.
 */
package app.list;

import com.google.firebase.database.GenericTypeIndicator;
import com.jalmetra.einkaufszettelmitspracheingabepro.ListItem;

import java.util.List;

public final class ShoppingListItemsType extends GenericTypeIndicator<List<ListItem>> {
}
