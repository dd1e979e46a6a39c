// Stand-in for the B4J runtime's TableViewWrapper (the B4J runtime libraries can't be had here): a
// TableView whose rows are arrays; a Node cell is shown as itself, any other value as text.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

@SuppressWarnings("rawtypes")
public class TableViewWrapper extends NodeWrapper<TableView> {
	/** One column per header text. */
	@SuppressWarnings("unchecked")
	public void SetColumns(List headers) {
		TableView<Object[]> tv = getObject();
		tv.getColumns().clear();
		for (int i = 0; i < headers.getSize(); i++) {
			final int col = i;
			TableColumn<Object[], Object> c = new TableColumn<Object[], Object>(BA.ObjectToString(headers.Get(i)));
			c.setCellValueFactory(d -> new ReadOnlyObjectWrapper<Object>(col < d.getValue().length ? d.getValue()[col] : null));
			tv.getColumns().add(c);
		}
	}

	public void SetColumnWidth(int column, double width) {
		((TableColumn) getObject().getColumns().get(column)).setPrefWidth(width);
	}

	public void SetColumnSortable(int column, boolean sortable) {
		((TableColumn) getObject().getColumns().get(column)).setSortable(sortable);
	}

	public int getColumnsCount() {
		return getObject().getColumns().size();
	}

	/** The live row list. */
	public List getItems() {
		List l = new List();
		l.setObject(getObject().getItems());
		return l;
	}

	public int getSelectedRow() {
		return getObject().getSelectionModel().getSelectedIndex();
	}

	/** The selected row array itself, or null. */
	public Object[] getSelectedRowValues() {
		return (Object[]) getObject().getSelectionModel().getSelectedItem();
	}
}
