package evnonia.bodyshape.bodyeditor;

/**
 * Shows the file tapped in Edit_MyWork's grid.
 */
public class MyworkShow extends Save_Show {

    @Override
    String getPath() {
        return Edit_MyWork.photo.get(Edit_MyWork.pos);
    }
}
