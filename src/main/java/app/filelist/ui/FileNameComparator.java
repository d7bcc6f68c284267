/*
 * Sorts entries whose isFile() is true before the other entries, and within each group by locale
 * collation of the lower-cased names.
 */
package app.filelist.ui;

import java.text.Collator;
import java.util.Comparator;

public class FileNameComparator implements Comparator<FileListAdapter.FileEntry>{
	
	public final FileBrowser owner;
	public final Collator collator;

	public FileNameComparator(FileBrowser owner) {
		this.owner = owner;
		collator = Collator.getInstance();
	}

	@Override
	public int compare(FileListAdapter.FileEntry object1, FileListAdapter.FileEntry object2) {
		String name1 = object1.name;
		String name2 = object2.name;

		name1 = name1.toLowerCase();
		name2 = name2.toLowerCase();

		int compare1, compare2;
		int compare = collator.compare(name1, name2);
		if (compare > 0) {
			compare1 = 1;
			compare2 = 0;
		} else {
			compare1 = 0;
			// Equal collation leaves both scores at 0, so only the isFile test can separate them.
			compare2 = compare < 0 ? 1 : 0;
		}

		if (!object1.isFile()) {
			compare1 += 10;
		}

		if (!object2.isFile()) {
			compare2 += 10;
		}

		// For example, file "b" against non-file "a": collation gives 1 to 0, and adding 10 for
		// the non-file makes it 1 to 10, so the result is -1 and the file sorts first.
		return compare1 > compare2 ? 1 : compare1 == compare2 ? 0 : -1;
	}

}
