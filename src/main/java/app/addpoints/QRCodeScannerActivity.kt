package app.addpoints

import com.journeyapps.barcodescanner.CaptureActivity

/** The camera screen a ticket scan starts; its result returns through IntentIntegrator. */
class QRCodeScannerActivity : CaptureActivity()
