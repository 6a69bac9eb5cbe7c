/*
 * Declares storage operations for two tables: images looked up by file name, and country texts.
 * Each table can be cleared and batch inserted.
 */
package app.currency;

import app.entity.CountryEntry;
import app.entity.ImageEntry;

import java.util.List;

public interface IdentificatoreDao {
    void clearImages();

    void insertImages(ImageEntry... images);

    void clearTexts();

    void insertTexts(CountryEntry... texts);

    List<CountryEntry> getAllTexts();

    ImageEntry findImage(String fileName);

    List<String> findImageNames(String query);
}
