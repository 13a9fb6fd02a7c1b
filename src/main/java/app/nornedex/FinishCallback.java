/*
 * Turns the end of a network request into a message on the owning send handler. When the request
 * finishes, it cancels any queued message of kind 6, then posts a kind 5 message that carries the
 * result code and the send task.
 */
package app.nornedex;

import android.os.Message;

import com.qq.taf.jce.JceStruct;
import com.tencent.ep.common.adapt.iservice.net.ISharkCallBack;

class FinishCallback implements ISharkCallBack {

    final NorneDex.SendHandler owner;
    final NorneDex.SendTask resultTarget;

    FinishCallback(NorneDex.SendHandler owner, NorneDex.SendTask resultTarget) {
        this.owner = owner;
        this.resultTarget = resultTarget;
    }

    @Override
    public void onFinish(int sequence, int command, int resultCode, int extraCode, JceStruct jceStruct) {

        owner.removeMessages(6);

        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = resultCode;

        // The send task rides along as the message object, so the handler can tell which request
        // this result belongs to.
        msg.obj = resultTarget;

        owner.sendMessage(msg);
    }
}
