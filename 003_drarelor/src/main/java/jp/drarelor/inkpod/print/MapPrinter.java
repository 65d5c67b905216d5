/*
 * Keeps one lazily created PrinterJob and the last chosen PageFormat for the application. Printer
 * selection, page setup and printing all work through getPrinterJob, so a printer or page layout
 * chosen in one dialog is reused by the later ones. Failures are reported to the user in dialogs
 * instead of being thrown.
 */
package jp.drarelor.inkpod.print;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.DialogUtils;

public class MapPrinter {
	
	private PageFormat format;
	private PrinterJob printerJob;
	
	
	
	/**
	 * Created once and reused. If setting the default service fails, the error is shown and the
	 * job is still returned with its own default service.
	 */
	public PrinterJob getPrinterJob(InkpodFrame pApp) {
		if (printerJob != null) return printerJob;
		printerJob = PrinterJob.getPrinterJob();
		
		try {
			PrintService service = PrintServiceLookup.lookupDefaultPrintService();
			if (service != null) {
				printerJob.setPrintService(service);
			}
		}
		catch (PrinterException e) {
			DialogUtils.showExceptionDialog(pApp.getJFrame(), e.getMessage(), e);
		}
		
		return printerJob;
	}
	
	
	public void showSelectPrintServiceDialog(InkpodFrame pApp) {
		
		PrinterJob pj = getPrinterJob(pApp);
		
		PrintService [] services = PrinterJob.lookupPrintServices();
		PrintService curService = pj.getPrintService();
		
		if (services == null || services.length == 0) {
			DialogUtils.showErrorMessageDialog(pApp.getJFrame(), "プリンタが見つかりません");
			return;
		}
		
		List<String> names = new ArrayList<String>();
		for (PrintService ps : services) {
			names.add(ps.getName());
		}
		
		// The current printer's name is preselected. The dialog returns the chosen name, or null
		// when it is cancelled.
		Object sv = JOptionPane.showInputDialog(
				pApp.getJFrame(),
				"プリンタを選択してください",
				"プリンタの選択",
				JOptionPane.QUESTION_MESSAGE,
				null,
				names.toArray(),
				curService.getName());
		
		if (sv == null) return;
		
		// Printers are matched by name, so with duplicate names the first one listed is used.
		for (PrintService ps : services) {
			if (sv.equals(ps.getName())) {
				try {
					pj.setPrintService(ps);
				}
				catch (PrinterException e) {
					DialogUtils.showExceptionDialog(pApp.getJFrame(), "プリンタの選択に失敗しました", e);
				}
				break;
			}
		}
		
	}
	
	
	public boolean showPageDialog(InkpodFrame pApp) {
		
		PrinterJob pj = getPrinterJob(pApp);
		
		// The first call starts from the job's default format, built from an empty attribute set.
		// Later calls start from the last accepted format.
		if (format == null) {
			PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
			format = pj.getPageFormat(attr);
		}
		
		PageFormat f = pj.pageDialog(format);
		// The stored format changes only when the dialog returns one.
		if (f == null) return false;
		
		format = f;
		return true;
		
	}

	
	public boolean showPrintDialog(InkpodFrame pApp, MapModel pModel, Printable pPrintable) {
		
		// The job name is the map's file name when it is saved as a file, and "Inkpod" otherwise.
		String filename = "Inkpod";
		Resource res = pModel.getPersistenceResource();
		if (res != null && res.isFile()) {
			filename = res.getFilename();
		}
		
		PrinterJob pj = getPrinterJob(pApp);
		pj.setJobName(filename);
		// Uses the page setup from showPageDialog when there is one, and otherwise the job's
		// default page format.
		if (format != null) pj.setPrintable(pPrintable, format);
		else pj.setPrintable(pPrintable);
		
		try {
			// Returns true only when the user confirms the dialog and print() finishes without a
			// PrinterException. Cancelling returns false, and so does a failure, after it is shown
			// to the user.
			if (pj.printDialog()) {
				pj.print();
				return true;
			}
		}
		catch (PrinterException e) {
			DialogUtils.showExceptionDialog(pApp.getJFrame(), "印刷に失敗しました", e);
		}

		return false;
	}

}
