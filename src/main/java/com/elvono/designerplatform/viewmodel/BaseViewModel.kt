/*
 * Runs work in viewModelScope coroutines in three ways: behind a loading dialog, without one, or
 * on the Main dispatcher. The dialog variant shares pd and act across calls. The first launch
 * builds a dialog for MyApplication.app_activity, and whichever launch finishes or fails closes it
 * and clears both fields. In the first two helpers, an HttpException shows its message as a short
 * toast before the stack trace is printed and the error callback runs.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Activity
import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elvono.designerplatform.MyApplication
import com.xiasuhuei321.loadingdialog.view.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

open class BaseViewModel(val context: Application) : AndroidViewModel(context) {
    /**
     * Failures while showing or closing the dialog are caught and ignored, so block and error
     * still run whatever state the dialog is in.
     */
    open fun launch(block: suspend () -> Unit, error: suspend (Throwable) -> Unit): Job {
        return viewModelScope.launch {
            try {
                try{
                    act= MyApplication.app_activity
                    // The dialog is built for whichever activity is current, and reused by later
                    // launches until it is closed.
                    if (pd==null) {
                        pd=showLoadingDialog(act)
                    }
                    pd?.show()
                }catch (e1: Exception) {

                }
                block()
                try{
                    pd?.close()
                    pd=null
                    act=null
                }catch (e1: Exception) {

                }
            } catch (e: Throwable) {
                try{
                    if (e is HttpException){
                        Toast.makeText(context,e.message,Toast.LENGTH_SHORT).show()
                    }
                }catch (ex: Exception) {

                }
                try{
                    pd?.close()
                    pd=null
                    act=null
                }catch (e1: Exception) {

                }
                e.printStackTrace()
                // error receives any throwable from block, after the dialog has been closed.
                error(e)
            }
        }
    }

    fun launchNoDialog(block: suspend () -> Unit, error: suspend (Throwable) -> Unit): Job {
        return viewModelScope.launch {
            try {
                block()
            } catch (e: Throwable) {
                try{
                    if (e is HttpException){
                        Toast.makeText(context,e.message,Toast.LENGTH_SHORT).show()
                    }
                }catch (ex: Exception) {

                }
                e.printStackTrace()
                error(e)
            }
        }
    }

    /**
     * Unlike the other helpers, task runs on Dispatchers.Main, and failures are only logged, with
     * no toast.
     */
    fun launchWithMain(task: suspend () -> Unit, error: suspend (Throwable) -> Unit): Job {
        return viewModelScope.launch {
            try {
                withContext(Dispatchers.Main) {
                    task()
                }
            } catch (e: Throwable) {
                Log.e("BaseViewModel", "" + e.stackTrace.toString())
                error(e)
            }
        }
    }

    /**
     * These fields are shared by overlapping launch calls, so the first call to finish closes the
     * dialog for all of them.
     */
    var pd: LoadingDialog?=null
    var act: Activity?=null

    private fun showLoadingDialog(act: Activity?):LoadingDialog {
        return LoadingDialog(act).apply {
            setLoadSpeed(LoadingDialog.Speed.SPEED_ONE).show()
        }
    }
}
