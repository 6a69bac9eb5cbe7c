/*
 * Declares lookup by code and bulk insert for version entities.
 */
package app.currency;

import entity.VersionEntity;

public interface VersionDao {
  VersionEntity findByCode(String code);

  void insertAll(VersionEntity... version);
}
