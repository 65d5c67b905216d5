/*
 * Extends a wrapped FileSystemView so that each volume mounted under /Volumes becomes an extra
 * navigable root beside the delegate's own roots. The root list is fixed once in the constructor.
 * Each override then uses isRoot, which FileSystemView checks against getRoots, to decide whether
 * a file is wrapped as a root, denied a parent or kept out of the file system. Other queries are
 * forwarded to the delegate.
 */
package jp.drarelor.widget.filechooser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

/**
 * FileSystemView for Mac that adds the volumes under /Volumes to the roots.
 *
 */
public class MacFileSystemView extends FileSystemView {
    private FileSystemView delegate ;
    private File[] roots = null ;

    private static final File volumesDir = new File("/Volumes") ;

    /**
     * When /Volumes is missing or not a directory, the roots field stays null and getRoots falls
     * back to the delegate on each call.
     */
    public MacFileSystemView( FileSystemView delegate ){
        this.delegate = delegate ;
        if(volumesDir.exists() && volumesDir.isDirectory()){
            File[] originRoos = delegate.getRoots() ;
            File[] roots = volumesDir.listFiles() ;
            List<File> rootList = new ArrayList<>() ;
            rootList.addAll( Arrays.asList( originRoos ) ) ;
            for( File r : roots ){
                // skip a volume that contains itself again under Volumes
                File cyclic = new File( new File( r, "Volumes" ), r.getName() ) ;
                // For example, an entry /Volumes/Disk is skipped when /Volumes/Disk/Volumes/Disk
                // is a directory; every other entry is added as a FileSystemRoot.
                if( !cyclic.exists() || !cyclic.isDirectory() ) rootList.add( createFileSystemRoot(r) ) ;
            }
            this.roots = rootList.toArray( new File[rootList.size()] ) ;
        }
    }
    /**
     * Root files are rebuilt as FileSystemRoot so the chooser shows them as top-level directories;
     * anything else comes from the delegate.
     */
    @Override
    public File createFileObject( File dir, String filename ){
        File f = new File( dir, filename ) ;
        if(isRoot(f)){
            return this.createFileSystemRoot(f) ;
        }
        return this.delegate.createFileObject( dir, filename ) ;
    }


    @Override
    public File createFileObject( String path ){
        if( path == null ) return null ;
        if( isRoot( new File( path ) ) ){

            return this.createFileSystemRoot(new File( path ) ) ;
        }
        return this.delegate.createFileObject( path ) ;
    }
    @Override
    public File createNewFolder(File f) throws IOException {
        File file = delegate.createNewFolder(f);
        if( isRoot(file) ){
            file = createFileSystemRoot( file ) ;
        }
        return file ;
    }
    @Override
    protected File createFileSystemRoot(File f) {
        return new FileSystemRoot(f) ;
    }


    @Override
    public boolean isFileSystemRoot(File dir) {
        return delegate.isFileSystemRoot(dir) || isRoot(dir) ;
    }

    @Override
    public boolean isDrive(File dir) {
        return delegate.isDrive(dir);
    }

    @Override
    public boolean isFloppyDrive(File dir) {
        return delegate.isFloppyDrive(dir);
    }

    @Override
    public boolean isComputerNode(File dir) {
        return delegate.isComputerNode(dir);
    }

    @Override
    public File getChild(File parent, String fileName) {
        File child = super.getChild(parent, fileName);
        if( isRoot(child) ) child = this.createFileSystemRoot(child) ;
        return child ;
    }

    @Override
    public File getParentDirectory(File dir) {


        // A root has no parent, so navigation cannot climb above a volume; a parent that is itself
        // a root is wrapped.
        if( isRoot(dir) ) return null ;
        File parent = delegate.getParentDirectory(dir);
        if( isRoot(parent) ) parent = this.createFileSystemRoot(parent) ;
        return parent;
    }

    @Override
    public boolean isFileSystem(File f) {
        // Roots report false even when the delegate would accept them.
        return !isRoot(f) && delegate.isFileSystem(f);
    }

    @Override
    public boolean isParent(File folder, File file) {
        if( folder != null && file != null ) {
            // Entries of /Volumes are not treated as children of /Volumes itself, since they
            // appear as roots instead.
            if( volumesDir.equals( folder ) ) return false ;
            return super.isParent(folder, file) ;
        }
        return false ;
    }


    @Override
    public File[] getRoots() {
        if( this.roots == null ) return delegate.getRoots() ;
        return roots ;
    }

    /**
     * Root marker whose name is its full path and which always reports being a directory with no
     * parent.
     */
    private static class FileSystemRoot extends File{
        public FileSystemRoot(File f){
            super( f, "" );
        }
        @Override
        public boolean isDirectory(){ return true ; }
        @Override
        public String getName(){
            return getPath() ;
        }
        @Override
        public String getParent(){
            return null ;
        }
        @Override
        public File getParentFile(){
            return null ;
        }
    }

}
