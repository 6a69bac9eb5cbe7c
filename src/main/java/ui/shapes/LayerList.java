/*
 * Element group constructed with 16.0. Its add() zeroes the right indentation of ListEntry items,
 * nests SortOrder items through addNested and passes everything else to the base add.
 */
package ui.shapes;

import elements.ElementGroup;
import elements.ItemTag;
import elements.ListEntry;
import elements.SortOrder;

public class LayerList extends ElementGroup {
   public LayerList() {
      super(16.0F);
   }

   @Override
   public boolean add(ItemTag element) {
      if (element instanceof ListEntry) {
         ListEntry entry = (ListEntry)element;
         entry.indentationLeft += 0.0F;
         entry.indentationRight = 0.0F;
         return super.add(entry);
      } else if (element instanceof SortOrder) {
         this.addNested(element);
         // Reports true whatever addNested does.
         return true;
      } else {
         return super.add(element);
      }
   }
}
