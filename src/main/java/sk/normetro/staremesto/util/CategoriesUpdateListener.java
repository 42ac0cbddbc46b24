/*
 * Callbacks for categories inserted, updated or deleted by id, plus a signal once an update run
 * ends.
 */
package sk.normetro.staremesto.util;

public interface CategoriesUpdateListener {



    void insertCategory(Long id);

    void updateCategory(Long id);

    void deleteCategory(Long id);

    void updateCategoriesFinished();


}
