/*
 * Prints the edit panel's selected object on a single page through the javax.print API.
 * actionPerformed checks for a selection and finds print services that take a Printable at 600
 * dpi. It then shows the print dialog, preselecting the default service only when that service is
 * in the list, and sends a SimpleDoc wrapping the shared EditPanelPrinter. EditPanelPrinter.print
 * draws only page 0: it builds a PrintMapModel for the selected object, scales it to fit the
 * imageable area and draws it from the object's own top-left corner.
 */
package jp.drarelor.inkpod.action;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;

public class PrintActionListener implements ActionListener {

	private InkpodFrame parent;
	
	/**
	 * Created once in the constructor for the frame's edit panel at that moment. Every print job
	 * reuses it, and it reads the selection only when the page is drawn.
	 */
	private EditPanelPrinter printer;

	public PrintActionListener(InkpodFrame parent) {
		this.parent = parent;
		this.printer = new EditPanelPrinter(this.parent.getEditPanel());
	}
	
	public static class EditPanelPrinter implements Printable {
		
		private EditPanel editPanel;
		
		
		public EditPanelPrinter(EditPanel editPanel) {
			this.editPanel = editPanel;
		}

		@Override
		public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
			int x = (int) pageFormat.getImageableX();
			int y = (int) pageFormat.getImageableY();
			
			// Moves the origin to the top-left of the imageable area so drawing starts inside the
			// printable margins.
			g.translate(x, y);
			
			// Only index 0 is a page; returning NO_SUCH_PAGE for index 1 tells the print system
			// the document has ended.
			if (pageIndex == 0) {
				
				MapObject obj = editPanel.getSelectedObject();
				PrintMapModel printModel = new PrintMapModel(editPanel.getModel());
				printModel.setPrintObject(obj);
				
				Rectangle rendererBounds = obj.getRenderer().getRenderingBounds(g, printModel.getRenderingContext());
				
				// The smaller of the two ratios keeps the aspect ratio. For example, a 468x648
				// imageable area with 936x324 bounds gives 0.5 and 2.0, so 0.5 is used and the
				// object fills the width.
				double scalex = pageFormat.getImageableWidth() / rendererBounds.width;
				double scaley = pageFormat.getImageableHeight() / rendererBounds.height;
				
				double scale = Math.min(scalex, scaley);
				((Graphics2D) g).scale(scale, scale);
				
				// The bounds' x and y become the model's left-top map point, so the object's
				// corner is drawn at the translated page origin.
				long ox = rendererBounds.x;
				long oy = rendererBounds.y;
				
				printModel.setLeftTopMapPoint(new MapPoint(ox, oy));
				printModel.setPrintObject(obj);
				printModel.print(g);
				
				g.dispose();
				
				return PAGE_EXISTS;
			} else {
				return NO_SUCH_PAGE;
			}
		}
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		EditPanel editPanel = parent.getEditPanel();
		if (editPanel.getSelectedObject() == null) {
			parent.getJFrame().showErrorMessageDialog("印刷するオブジェクトを選択してください。");
			return;
		}
		
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
		
		// The lookup returns only services that accept a Printable at 600x600 dpi, and the same
		// attribute set goes to the dialog and to the job.
		pras.add(new PrinterResolution(600 , 600, PrinterResolution.DPI));
		
		PrintService[] printServices = 
			PrintServiceLookup.lookupPrintServices(flavor, pras);
		if (printServices.length == 0) {
			parent.getJFrame().showErrorMessageDialog("印刷可能なプリンタが見つかりません。");
			return;
		}
		
			PrintService printService =
				PrintServiceLookup.lookupDefaultPrintService();
			// The default printer is offered as the dialog's first choice only if it is among the
			// matching services; otherwise null is passed.
			if (!Arrays.asList(printServices).contains(printService)) {
				printService = null;
			}
			
			// The dialog opens at screen position 200, 200 with no graphics configuration. It
			// returns null when cancelled, which ends the action.
			PrintService service =
				ServiceUI.printDialog(null, 200, 200, printServices,
						printService, flavor, pras);
			
			if (service == null) { return; }
			
			DocPrintJob job = service.createPrintJob();
			PrintJobListener pjlistener = new PrintJobAdapter() {
				@Override
				public void printDataTransferCompleted(PrintJobEvent e) {
				}
			};
			job.addPrintJobListener(pjlistener);
	
			DocAttributeSet das = new HashDocAttributeSet();
			Doc doc = new SimpleDoc(printer, flavor, das);
			
			// A PrintException is only printed as a stack trace; no dialog is shown for it.
			try {
				job.print(doc, pras);
			} catch (PrintException pe) {
				pe.printStackTrace();
			}

		
		
	}

}
