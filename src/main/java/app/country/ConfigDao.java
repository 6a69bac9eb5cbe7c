/*
 * Declares the read, bulk insert, delete-by-name and delete-all operations on stored config
 * entries.
 */
package app.country;

import java.util.List;

import app.model.Reference;

public interface ConfigDao {
    List<Reference> getAllConfigs();

    void insertConfigs(Reference... configs);

    void clearConfig();

    void deleteConfig(String name);
}
