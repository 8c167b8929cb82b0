/*
 * Adapts a mixed list of chat, system-data and ad messages into rows, and drives the playing
 * animation of audio rows. assignDisplayTimes runs on construction and after each list change to
 * decide the time headers. getView then builds a fresh row for each item. bindDependencies must
 * run before any rows are built, because it supplies the handler, recorder, presenter and audio
 * manager that ChatMessageView rows receive. It also registers the adapter so that recorder state
 * codes reach onStateChanged, which animates the view chosen by attachPlayingView.
 */
package com.selravan.kids.mvp.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selravan.kids.bean.ADMessage;
import com.selravan.kids.bean.AbstractorMessage;
import com.selravan.kids.bean.ChatMsg;
import com.selravan.kids.bean.CustomData;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.chat.AdChatItem;
import com.selravan.kids.view.chat.ChatMessageView;
import com.selravan.kids.view.chat.ImageChatItem;
import com.selravan.kids.view.chat.SystemMessageView;
import com.selravan.kids.xsl.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter implements PlaybackListener {

    private List<AbstractorMessage> messages;

    private Context context;

    /**
     * Latest ChatMessageView built by getView; isSpeakerOn and findMessageView fall back to it.
     */
    private ChatMessageView currentMessageView;

    private TerminallistResult.Terminal terminal;

    private final LayoutInflater inflater;

    private VoiceRecorder eventSource;

    private Handler uiHandler;

    private ChatPresenter chatController;

    private AudioManager audioManager;

    /**
     * One animation per side, shared by every row on that side that is set playing.
     */
    private final AnimationDrawable leftPlayingAnim;

    private final AnimationDrawable rightPlayingAnim;

    /**
     * Target of onStateChanged, set by attachPlayingView; while null, setPlaying does nothing.
     */
    private View playingView;

    private ChatMessageView playingMessageView;

    /**
     * Static frames shown when a row stops playing.
     */
    private Drawable rightPlayingFrame;

    private Drawable leftPlayingFrame;

    /**
     * The list must be non-null, because assignDisplayTimes reads its size at once. Both casts
     * require those resources to inflate to AnimationDrawable.
     */
    public ChatMessageAdapter(Context context,List<AbstractorMessage> messages,TerminallistResult.Terminal terminal) {
        this.terminal = terminal;
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
        leftPlayingAnim = (AnimationDrawable)context.getResources().getDrawable(R.drawable.audio_playing_left);
        rightPlayingAnim = (AnimationDrawable)context.getResources().getDrawable(R.drawable.audio_playing_right);
        rightPlayingFrame = context.getResources().getDrawable(R.drawable.audio_playing_right3);
        leftPlayingFrame = context.getResources().getDrawable(R.drawable.audio_playing_left3);
        assignDisplayTimes();
    }

    /**
     * Decides which messages show a time header (chat messages only after a
     * gap of more than five minutes) and formats their display time.
     */
    public void assignDisplayTimes(){
        // tail is the time of the last header, so a chat's five-minute gap is measured from the
        // last header, not from the previous message.
        long tail = 0;
        for (int i=0;i<messages.size();i++) {
            AbstractorMessage m = messages.get(i);
            if(m instanceof ChatMsg) {
                ChatMsg chat = (ChatMsg) m;
                // Example: a chat at T with tail 0 gets a header, and tail becomes T. One at T+4
                // min (240000 ms) gets none, since 240000 is not above 300000. One at T+6 min
                // (360000 ms) gets a header and moves tail.
                if (chat.time - tail > 5 * 60 * 1000) {
                    chat.showDate = true;
                    tail = chat.time;
                    // The label is built only while displayTime is null; later passes keep the
                    // stored text.
                    if (chat.displayTime == null) {
                        // Checks run as today, then isRecentDay, then isPreviousYear, then the
                        // current-year form; the first match wins.
                        if (DateUtils.isToday(chat.time)) {
                            chat.displayTime = context.getString(R.string.today) + new SimpleDateFormat(" HH:mm").format(new Date(chat.time));
                        } else if (MessageDataHelper.isRecentDay(chat.time)) {
                            chat.displayTime = context.getString(R.string.yesterday) + new SimpleDateFormat(" HH:mm").format(new Date(chat.time));
                        } else if (MessageDataHelper.isPreviousYear(chat.time)) {
                            chat.displayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(chat.time));
                        } else {
                            chat.displayTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(chat.time));
                        }
                    }
                }
                else{
                    chat.showDate = false;
                }
                messages.remove(m);
                messages.add(i,chat);
            }else if(m instanceof CustomData){
                CustomData data = (CustomData)m;
                data.showDate = true;
                tail = m.stime;
                if (data.displayTime == null) {
                    if (DateUtils.isToday(m.stime)) {
                        data.displayTime = context.getString(R.string.today) + new SimpleDateFormat(" HH:mm").format(new Date(m.stime));
                    } else if (MessageDataHelper.isRecentDay(m.stime)) {
                        data.displayTime = context.getString(R.string.yesterday) + new SimpleDateFormat(" HH:mm").format(new Date(m.stime));
                    } else if (MessageDataHelper.isPreviousYear(m.stime)) {
                        data.displayTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(m.stime));
                    } else {
                        data.displayTime = new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(m.stime));
                    }
                }
                messages.remove(m);
                messages.add(i,data);
            }else{
                ADMessage message = (ADMessage)m;
                tail = m.stime;
                if (message.displayTime == null) {
                    if (DateUtils.isToday(m.stime)) {
                        message.displayTime = context.getString(R.string.today) + new SimpleDateFormat(" HH:mm").format(new Date(m.stime));
                    } else if (MessageDataHelper.isRecentDay(m.stime)) {
                        message.displayTime = context.getString(R.string.yesterday) + new SimpleDateFormat(" HH:mm").format(new Date(m.stime));
                    } else if (MessageDataHelper.isPreviousYear(m.stime)) {
                        message.displayTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(m.stime));
                    } else {
                        message.displayTime = new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(m.stime));
                    }
                }
                messages.remove(m);
                messages.add(i,message);
            }
        }
    }

    @Override
    public void onStateChanged(int state, VoiceRecorder recorder) {
        // State 1 starts the animation on playingView. States 2 and 3 stop it and clear the
        // playing mark on the voice row that holds playingView. Other codes are ignored.
        switch (state){
            case 1:
                setPlaying(playingView,true);
                break;
            case 2:
                setPlaying(playingView, false);
                if(playingMessageView!=null){
                    playingMessageView.clearPlaying();
                }
                break;
            case 3:
                setPlaying(playingView,false);
                if(playingMessageView != null){
                    playingMessageView.clearPlaying();
                }
                break;
        }
    }

    /**
     * Puts v back to its static frame, then makes it the target of later state codes. It also
     * records the enclosing ChatMessageView so the stop codes can clear that row's mark.
     */
    public void attachPlayingView(View v){
        setPlaying(v,false);
        playingView = v;
        playingMessageView = findMessageView(v);
    }

    /**
     * Climbs the parent chain; the root's parent is not a View, which ends the loop, and the
     * latest built row is returned.
     */
    private ChatMessageView findMessageView(View v){
        Object p = v;
        while(p instanceof View){
            if(p instanceof ChatMessageView)
                return (ChatMessageView)p;
            p = ((View)p).getParent();
        }
        return currentMessageView;
    }

    /**
     * v must carry a Boolean tag: true picks the left drawables, false the right, and a missing
     * tag fails when unboxed. Stopping halts whatever animation is the current background before
     * it shows the static frame.
     */
    public void setPlaying(View v,boolean isPlaying){
        if(v==null) return;
        boolean isLeft = (Boolean)v.getTag();
        if(isLeft){
            if(isPlaying){
                v.setBackgroundDrawable(leftPlayingAnim);
                leftPlayingAnim.start();
            }
            else{
                Drawable background=v.getBackground();
                if(background instanceof AnimationDrawable)
                    ((AnimationDrawable)background).stop();
                v.setBackgroundDrawable(leftPlayingFrame);
            }
        }
        else{
            if(isPlaying){
                v.setBackgroundDrawable(rightPlayingAnim);
                rightPlayingAnim.start();
            }
            else{
                Drawable background=v.getBackground();
                if(background instanceof AnimationDrawable)
                    ((AnimationDrawable)background).stop();
                v.setBackgroundDrawable(rightPlayingFrame);
            }
        }
    }

    /**
     * Does not notify or rerun assignDisplayTimes, so rows and headers change only on the next
     * refresh.
     */
    public void removeMessage(AbstractorMessage msg){
        messages.remove(msg);
    }

    /**
     * Updates only the first ChatMsg with an equal _id, copying its status and duration, then
     * recomputes headers and redraws. No match changes nothing, and each listed ChatMsg needs a
     * non-null _id.
     */
    public void updateChatMessage(ChatMsg chat){
        if(messages != null){
            for (int i=0;i<messages.size();i++){
                AbstractorMessage m = messages.get(i);
                if(m instanceof ChatMsg){
                    ChatMsg message = (ChatMsg)m;
                    if(message._id.equals(chat._id)){
                        message.status = chat.status;
                        message.duration = chat.duration;
                        message.status = chat.status;
                        messages.remove(m);
                        messages.add(i,message);
                        assignDisplayTimes();
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets the fields that rows and notifyCountChanged use, puts audio in normal mode with the
     * speakerphone on, and registers the adapter for recorder state codes.
     */
    public void bindDependencies(VoiceRecorder recorder,Handler handler,ChatPresenter chat,AudioManager am){
        eventSource = recorder;
        uiHandler = handler;
        this.chatController = chat;
        audioManager = am;
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
        eventSource.setCallback(this);
    }

    /**
     * The adapter holds the caller's list itself, so changes made by either side are shared. The
     * list must be non-null, because assignDisplayTimes reads it at once.
     */
    public void setMessages(List<AbstractorMessage> messages){
        this.messages = messages;
        assignDisplayTimes();
        notifyDataSetChanged();
    }

    /**
     * Matches and copies just as updateChatMessage does: status and duration of the first ChatMsg
     * with an equal _id.
     */
    public void mergeChatMessage(ChatMsg chat){
        if(messages != null){
            for (int i=0;i<messages.size();i++){
                AbstractorMessage m = messages.get(i);
                if(m instanceof ChatMsg){
                    ChatMsg message = (ChatMsg)m;
                    if(message._id.equals(chat._id)){
                        message.status = chat.status;
                        message.duration = chat.duration;
                        message.status = chat.status;
                        messages.remove(m);
                        messages.add(i,message);
                        assignDisplayTimes();
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * When a list is already held, its contents are replaced in place, so the list object stays
     * the same. Only when none is held does it adopt the given list.
     */
    public void replaceMessages(List<AbstractorMessage> messages){
        if(this.messages != null){
            this.messages.clear();
            this.messages.addAll(messages);
        }
        else{
            this.messages = messages;
        }
        assignDisplayTimes();
        notifyDataSetChanged();
    }

    /**
     * Reports the speaker as on until a ChatMessageView row has been built; after that, the latest
     * row decides.
     */
    public boolean isSpeakerOn(){
        if(currentMessageView == null)
            return true;
        return currentMessageView.getSpeakOn();
    }

    /**
     * True only for a null list; an empty list gives false.
     */
    public boolean hasNoMessages(){
        return messages == null;
    }

    /**
     * Needs bindDependencies first and a non-null list.
     */
    public void notifyCountChanged(){
        chatController.setClearButtonVisibility(messages.size());
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows instead of failing.
        return messages==null?0:messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: each call builds a new row.
        final AbstractorMessage message = messages.get(position);
        View v;
        if(message instanceof ChatMsg){
            final ChatMsg chat = (ChatMsg)message;
            // Types 0 and 2 get a ChatMessageView bound to the audio dependencies and become
            // currentMessageView. Every other chat type is shown as an image row.
            if(chat.type == 0 || chat.type ==2) {
                currentMessageView = new ChatMessageView(context);
                currentMessageView.bind(message, uiHandler, this, eventSource, chatController, audioManager);
                v = currentMessageView;
            }
            else{
                ImageChatItem item = new ImageChatItem(context);
                item.bind(message, uiHandler, this);
                v = item;
            }
        }
        else if(message instanceof CustomData){
            SystemMessageView systemView = new SystemMessageView(this.context, terminal, this);
            systemView.bindMessage(message);
            v = systemView;
        }
        else{
            AdChatItem item = new AdChatItem(this.context,this);
            item.bind(message);
            v = item;
        }
        return v;
    }
}
