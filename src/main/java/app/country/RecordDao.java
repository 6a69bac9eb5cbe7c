/*
 * Declares storage operations for `Reference2` records: bulk insert, lookup by lineage, full
 * listing, and deletion one at a time or all together.
 */
package app.country;

import app.model.Reference2;

import java.util.List;

public interface RecordDao {
  void insertRecords(final Reference2... records);

  void deleteAllRecords();

  List<Reference2> getRecords(final String lineage);

  List<Reference2> getAllRecords();

  void deleteRecord(final String referenceId);
}
