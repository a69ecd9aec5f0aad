// Stand-in for the device's document storage that a folder picker hands out: document ids such as
// "primary:Documents/notes.txt" are paths under the app's files dir.
package device

import android.database.MatrixCursor
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import java.io.File

class StorageProvider : DocumentsProvider() {
	private val columns = arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME)

	private fun file(id: String) = File(context!!.filesDir, id.substringAfter(':'))
	private fun child(parent: String, name: String) = if (parent.endsWith(':')) parent + name else "$parent/$name"

	override fun onCreate() = true

	override fun queryRoots(projection: Array<String>?) =
		MatrixCursor(arrayOf(Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID)).apply { addRow(arrayOf("primary", "primary:")) }

	override fun queryDocument(documentId: String, projection: Array<String>?) =
		MatrixCursor(columns).apply { addRow(arrayOf(documentId, file(documentId).name)) }

	override fun queryChildDocuments(parentDocumentId: String, projection: Array<String>?, sortOrder: String?) =
		MatrixCursor(columns).apply {
			file(parentDocumentId).list()?.forEach { addRow(arrayOf(child(parentDocumentId, it), it)) }
		}

	/**
	 * Always makes a plain file and reuses an existing name, where the device's storage makes a
	 * folder for the directory MIME type and picks a unique name.
	 */
	override fun createDocument(parentDocumentId: String, mimeType: String, displayName: String): String {
		val id = child(parentDocumentId, displayName)
		file(id).createNewFile()
		return id
	}

	override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
		ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode))

	override fun isChildDocument(parentDocumentId: String, documentId: String) =
		documentId.startsWith(child(parentDocumentId, ""))
}
