/*
 * Holds the one in-memory ordered list of bookmarks, and the list object itself is the lock.
 * Readers get a shallow clone from getBooks, so they can iterate without holding the lock. Every
 * structural change ends with updatePositions, which keeps each Book.position equal to its index.
 * Type filters return per-type sublists in list order. The move methods reorder the books of one
 * type among that type's slots, and books of other types keep their indexes. Removal also
 * schedules row deletion through BookDatabase.
 */
package com.elderex.melvavo.download;

import java.util.ArrayList;
import java.util.Collections;

public final class BookList
{
    
    /**
     * This object is the monitor for every method; the shown code never reassigns it, so the lock
     * stays the same.
     */
    private static ArrayList<Book> books = new ArrayList<Book>();
    
    @SuppressWarnings("unchecked")
    public static ArrayList<Book> getBooks() {
        synchronized (books) {
            // The clone is shallow: the list is new, but the Book objects are shared with the live
            // list.
            return (ArrayList<Book>) books.clone();
        }
    }
    
    public static ArrayList<Book> getBooksByType(final int type) {
        final ArrayList<Book> found = new ArrayList<Book>();
        // Filters a snapshot, so the result keeps list order and the caller can modify it freely.
        for (final Book book : getBooks()) {
            if (book.type == type) {
                found.add(book);
            }
        }
        return found;
    }
    
    /**
     * Callers already hold the lock; the nested synchronized is reentrant, so it does not block.
     */
    private static void updatePositions() {
        synchronized (books) {
            for (int i = 0; i < books.size(); i++) {
                books.get(i).position = i;
            }
        }
    }
    
    public static void clearBooks() {
        synchronized (books) {
            books.clear();
        }
    }
    
    /**
     * The parameter shadows the field, which is why the field is written as BookList.books.
     */
    public static void addBooks(final ArrayList<Book> books) {
        synchronized (BookList.books) {
            BookList.books.addAll(books);
            updatePositions();
        }
    }
    
    @SuppressWarnings("unchecked")
    public static void removeBooks(final ArrayList<Book> books) {
        if (books.size() == 0) {
            return;
        }
        // The clone is what goes to the async delete, because the caller's list is cleared below
        // before that thread runs.
        final ArrayList<Book> a = (ArrayList<Book>) books.clone();
        for (final Book book : a) {
            removeBook(book);
        }
        BookDatabase.deleteBooksAsync(a);
        // Empties the caller's list, not the shared one.
        books.clear();
    }
    
    /**
     * Moves the selected books one step toward the end of their type's subsequence, or to the end
     * of it when top is true.
     */
    @SuppressWarnings("unchecked")
    public static void moveBooksDown(final int type, final ArrayList<Book> booksIn, final boolean top) {
        synchronized (books) {
            final ArrayList<Book> curClone = new ArrayList<Book>();
            // This local copy shadows the field; the live list is reached as BookList.books.
            final ArrayList<Book> books = (ArrayList<Book>) booksIn.clone();
            for (final Book dl : books) {
                // Positions are refreshed from live indexes so the sort follows the current order;
                // a book not in the list gets -1 and sorts first.
                dl.position = BookList.books.indexOf(dl);
            }
            Collections.sort(books);
            if (!top) {
                // Works from the bottom up, and a book never swaps with another selected book. For
                // example, in A,B,C with A and B selected: B swaps with C to give A,C,B, then A
                // swaps with C to give C,A,B.
                Collections.reverse(books);
                for (final Book book : books) {
                    curClone.clear();
                    // The type sublist is rebuilt on each pass because earlier swaps changed the
                    // order.
                    curClone.addAll(getBooksByType(type));
                    final int pos = curClone.indexOf(book);
                    if ((pos == -1) || (pos == (curClone.size() - 1))) {
                        continue;
                    }
                    final Book book2 = curClone.get(pos + 1);
                    if (!books.contains(book2)) {
                        final int i2 = BookList.books.indexOf(book2);
                        final int i1 = BookList.books.indexOf(book);
                        // The swap uses indexes in the full list, so books of other types that lie
                        // between the two stay where they are.
                        BookList.books.set(i2, book);
                        BookList.books.set(i1, book2);
                    }
                }
            } else {
                curClone.clear();
                curClone.addAll(getBooksByType(type));
                if (curClone.size() == 0) {
                    // Returns without renumbering, because nothing has changed.
                    return;
                }
                // The anchor is the last book of this type. Each selected book is removed and then
                // inserted at the anchor's original index. For example, in A,B,C,D with A and B
                // selected, the anchor index is 3: A,B,C,D becomes B,C,D,A, then C,D,A,B.
                final Book book3 = curClone.get(curClone.size() - 1);
                final int pos = BookList.books.indexOf(book3);
                for (final Book book : books) {
                    BookList.books.remove(book);
                    BookList.books.add(pos, book);
                }
            }
            updatePositions();
        }
    }
    
    /**
     * Mirror of moveBooksDown: moves the selected books one step toward the start of their type's
     * subsequence, or to the start of it when top is true.
     */
    @SuppressWarnings("unchecked")
    public static void moveBooksUp(final int type, final ArrayList<Book> booksIn, final boolean top) {
        synchronized (books) {
            final ArrayList<Book> curClone = new ArrayList<Book>();
            final ArrayList<Book> books = (ArrayList<Book>) booksIn.clone();
            for (final Book dl : books) {
                dl.position = BookList.books.indexOf(dl);
            }
            // Ascending order, so the top-most selected book moves first and the same
            // no-swap-with-selected rule applies.
            Collections.sort(books);
            if (!top) {
                for (final Book book : books) {
                    curClone.clear();
                    curClone.addAll(getBooksByType(type));
                    final int pos = curClone.indexOf(book);
                    // The first book of the type cannot move up.
                    if ((pos == -1) || (pos == 0)) {
                        continue;
                    }
                    final Book book2 = curClone.get(pos - 1);
                    if (!books.contains(book2)) {
                        final int i2 = BookList.books.indexOf(book2);
                        final int i1 = BookList.books.indexOf(book);
                        BookList.books.set(i2, book);
                        BookList.books.set(i1, book2);
                    }
                }
            } else {
                curClone.clear();
                curClone.addAll(getBooksByType(type));
                if (curClone.size() == 0) {
                    return;
                }
                final Book book3 = curClone.get(0);
                final int pos = BookList.books.indexOf(book3);
                // Reversed so that inserting each book at the same index keeps their relative
                // order. For example, in A,B,C,D with C and D selected at anchor 0: D,A,B,C, then
                // C,D,A,B.
                Collections.reverse(books);
                for (final Book book : books) {
                    BookList.books.remove(book);
                    BookList.books.add(pos, book);
                }
            }
            updatePositions();
        }
    }
    
    public static void addBookFirst(final Book book) {
        synchronized (books) {
            // New books go to the front, and every other book's position shifts up by one.
            books.add(0, book);
            updatePositions();
        }
    }
    
    public static void removeBook(final Book book) {
        synchronized (BookList.books) {
            BookList.books.remove(book);
            updatePositions();
        }
    }
    
    /**
     * Removes the books from memory and schedules deletion of their database rows.
     */
    public static void removeBooksByType(final int type) {
        removeBooks(getBooksByType(type));
    }
    
    public static ArrayList<Book> getBooksOfType(final int type) {
        return getBooksByType(type);
    }
    
    public static ArrayList<Book> getBooksExcept(final int type, final ArrayList<Book> booksExcept) {
        final ArrayList<Book> found = getBooksByType(type);
        for (final Book book : booksExcept) {
            // Book does not override equals, so matching is by object identity.
            found.remove(book);
        }
        return found;
    }
    
    public static int indexOfBook(final Book book) {
        synchronized (BookList.books) {
            return BookList.books.indexOf(book);
        }
    }
    
    public static Book findBookByTypeAndUrl(final int type, final String url) {
        for (final Book test : getBooks()) {
            // url must be non-null; it is compared case-insensitively, and type must match
            // exactly.
            if ((type == test.type) && (url.compareToIgnoreCase(test.url) == 0)) {
                return test;
            }
        }
        return null;
    }
    
    public static Book findBookByUrlEnd(final String url) {
        for (final Book test : getBooks()) {
            // Only books with type below 2 are checked, and the match is a case-sensitive suffix
            // test.
            if ((test.type < 2) && test.url.endsWith(url)) {
                return test;
            }
        }
        return null;
    }
    
    public static String[] getUrlHosts() {
        try {
            final ArrayList<String> result = new ArrayList<String>();
            for (final Book book : getBooks()) {
                String u;
                if (book.type < 2) {
                    if (book.url.startsWith("http://")) {
                        u = book.url.substring(7);
                    } else if (book.url.startsWith("https://")) {
                        u = book.url.substring(8);
                    } else {
                        u = book.url;
                    }
                    boolean addIt = true;
                    // Case-sensitive duplicate check; the first occurrence in list order is kept.
                    for (final String str : result) {
                        if (u.compareTo(str) == 0) {
                            addIt = false;
                            break;
                        }
                    }
                    if (addIt) {
                        result.add(u);
                    }
                }
            }
            return result.toArray(new String[result.size()]);
        } catch (final Throwable e) {}
        // Any exception anywhere in the loop gives an empty array instead of a partial result.
        return new String[0];
    }
}
