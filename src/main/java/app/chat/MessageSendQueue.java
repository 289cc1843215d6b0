/*
 * Sends chat messages through XmppConnectionManager on one background HandlerThread and retries
 * each one after a 10 second delay until its status checker settles it. enqueue stores a
 * SendRetryTask keyed by message id and posts it. Each run sends, counts the attempt, and reposts
 * itself only while the map still holds it, so cancelSend, which removes the task from the map and
 * from the handler, ends the cycle. resendAll reposts every pending task at once.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.util2.XmppConnectionManager;

import chat.SendStatusChecker;

public class MessageSendQueue {

    /**
     * 待发送列表
     */
    private final Map<Long, SendRetryTask> pendingSends;

    /**
     * 线程回调
     */
    private final Handler handler;

    private static MessageSendQueue instance;

    /**
     * Replaced on every getInstance call, so the last caller's context is used both for sending
     * and for the failure broadcast.
     */
    private static Context appContext;

    private MessageSendQueue() {
        pendingSends = Collections.synchronizedMap(new HashMap<Long, SendRetryTask>());

        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Not synchronized; the single instance and its thread are created on the first call.
     */
    public static MessageSendQueue getInstance(Context ctx) {
        appContext = ctx;

        if (instance == null) {
            instance = new MessageSendQueue();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 取消发送
     */
    public synchronized void cancelSend(Long msgId) {
        if (pendingSends != null && pendingSends.size() > 0) {
            // Removing the entry from the map also stops a task that is running right now, since a
            // task reposts only if the map still maps its id to itself.
            handler.removeCallbacks(pendingSends.remove(msgId));
        }
    }


    /**
     * 重发所有
     */
    public void resendAll() {
        //在子线程中重发所有
        new Thread() {
            @Override
            public void run() {
                // Holding the queue's lock keeps enqueue and cancelSend out, and the map's lock the
                // tasks' own removals, while the entries are iterated.
                synchronized (MessageSendQueue.this) {
                    synchronized (pendingSends) {
                        if (pendingSends == null || pendingSends.size() == 0) return;

                        // Each task is removed from the handler before being posted again, so it
                        // runs once now rather than also at its old delayed time; its retry count
                        // is kept.
                        for (final Map.Entry<Long, SendRetryTask> entry : pendingSends.entrySet()) {
                            handler.removeCallbacks(entry.getValue());
                            //删除之前添加的异步task,防止重复post
                            handler.post(entry.getValue());

                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 添加到待发送
     *
     * @param type          发送类型
     * @param msgId         发送序号
     * @param content       发送消息内容
     * @param statusChecker 发送状态检查接口
     */
    public synchronized void enqueue(int type, final long msgId, String content, final SendStatusChecker statusChecker) {
        SendRetryTask currentSendTask = new SendRetryTask(type, msgId, content, statusChecker);

        pendingSends.put(msgId, currentSendTask);

        handler.post(currentSendTask);
    }

    public class SendRetryTask implements Runnable {

        private final int type;
        private final long msgId;
        private final String content;
        private final SendStatusChecker statusChecker;
        private int retryCount;

        public SendRetryTask(int type, long msgId, String content, SendStatusChecker statusChecker) {
            this.type = type;
            this.msgId = msgId;
            this.content = content;
            this.statusChecker = statusChecker;
        }

        @Override
        public void run() {
            // Run 0 sends straight away. Run 1 resends only if queryStatus reports 2, and
            // otherwise drops the task. Run 2 sends nothing: it drops the task, and first
            // broadcasts the message id as a send failure when checkSent returns false. So a
            // message is sent at most twice, 10 seconds apart.
            if (retryCount == 0) {
                // 第一次执行，直接发送
            } else {
                // 如果已经超过发送限制次数  移除等待队列 通知重发
                if (retryCount > 1) {
                    if (statusChecker.checkSent(String.valueOf(msgId), 2, 4)) {
                        MessageSendQueue.this.pendingSends.remove(msgId);
                        return;
                    } else {
                        //延时10秒之后才调用，第三次发送前的10秒在第二次发送后立即执行
                        Intent intent = new Intent("com.valsatia.action_openfire_msg_sendfail");
                        intent.putExtra("msgid", msgId);
                        appContext.sendOrderedBroadcast(intent, null);
                        MessageSendQueue.this.pendingSends.remove(msgId);
                        return;
                    }
                } else {
                    //第二次执行
                    long status = statusChecker.queryStatus(String.valueOf(msgId));
                    if (status != 2) {
                        //延时10秒之后才调用，第二次发送前的10秒在第一次发送后立即执行
                        MessageSendQueue.this.pendingSends.remove(msgId);
                        return;
                    }
                    //如果需要发送
                }
            }

            //如果还没超过发送限制次数  尝试重发
            XmppConnectionManager.getInstance().checkReconnect(retryCount);

            XmppConnectionManager.getInstance().sendChatMessage(type + "", content, appContext);

            //叠加发送次数
            retryCount++;
            //添加到等待发送队列，并设置等待时间，
            synchronized (MessageSendQueue.this) {
                // The identity check keeps a cancelled or replaced task from rescheduling; enqueue
                // with the same id puts a new task in the map, so the old one stops here.
                if (MessageSendQueue.this.pendingSends.get(msgId) == this) {
                    MessageSendQueue.this.handler.postDelayed(this, 10 * 1000);
                }
            }
        }
    }
}
