/*
 * Holds public final references to thirty-five views of one layout: eleven image views, nine text
 * views, seven relative layouts, four card views, two buttons, a linear layout and a plain view.
 * The protected constructor receives them in a fixed parameter order, passes the binding
 * component, root and local field count to ViewDataBinding, then stores each one.
 * LiveRoomWorkCardBindingImpl supplies the views from slots of its bindings array.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class LiveRoomWorkCardBinding extends ViewDataBinding {
  /**
   * LiveRoomWorkCardBindingImpl fills this from slot 30, which its id map assigns to
   * dot_room_chat. It is declared as a plain View, so only View methods are available on it
   * without a cast.
   */
  public final View dotRoomChat;

  public final ImageView iconShowChat;

  public final ImageView iconShowGame;

  public final ImageView iconShowGift;

  public final ImageView iconShowUserRoom;

  public final LinearLayout roomBottomLayout;

  public final ImageView multiCardAvatar;

  public final TextView multiCardContent;

  public final TextView multiCardFollow;

  /**
   * Each of the four covers is paired with a CardView field. The Impl passes each cover from an
   * even slot and its CardView from the slot before it, for example multiCover1 from 16 and
   * multiCover1Layout from 15.
   */
  public final ImageView multiCover1;

  public final CardView multiCover1Layout;

  public final ImageView multiCover2;

  public final CardView multiCover2Layout;

  public final ImageView multiCover3;

  public final CardView multiCover3Layout;

  public final ImageView multiCover4;

  public final CardView multiCover4Layout;

  public final ImageView singleCardAvatar;

  public final TextView singleCardContent;

  public final TextView singleCardFollow;

  public final ImageView singleCardCover;

  /**
   * The Impl fills this from slot 26, which is the id rl_free_flower_container. The id
   * rl_work_card_multi goes to freeFlowerLayout instead.
   */
  public final RelativeLayout multiCardLayout;

  public final RelativeLayout showChatLayout;

  public final RelativeLayout talkLayout;

  /**
   * Filled from slot 11, the id rl_work_card_multi, so code that works on that container reaches
   * it through this field.
   */
  public final RelativeLayout freeFlowerLayout;

  public final RelativeLayout singleCardLayout;

  public final TextView talkHintText;

  public final TextView workCardClose;

  public final TextView workCardModify;

  public final RelativeLayout workCardOperateLayout;

  public final TextView workCardTag;

  public final TextView workCardTitle;

  public final Button workCardTitleBack;

  public final RelativeLayout workCardTitleBar;

  public final Button worksCardNote;

  protected LiveRoomWorkCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View dotRoomChat, ImageView iconShowChat, ImageView iconShowGame, ImageView iconShowGift,
      ImageView iconShowUserRoom, LinearLayout roomBottomLayout, ImageView multiCardAvatar,
      TextView multiCardContent, TextView multiCardFollow, ImageView multiCover1,
      CardView multiCover1Layout, ImageView multiCover2, CardView multiCover2Layout,
      ImageView multiCover3, CardView multiCover3Layout, ImageView multiCover4,
      CardView multiCover4Layout, ImageView singleCardAvatar, TextView singleCardContent,
      TextView singleCardFollow, ImageView singleCardCover, RelativeLayout multiCardLayout,
      RelativeLayout showChatLayout, RelativeLayout talkLayout, RelativeLayout freeFlowerLayout,
      RelativeLayout singleCardLayout, TextView talkHintText, TextView workCardClose,
      TextView workCardModify, RelativeLayout workCardOperateLayout, TextView workCardTag,
      TextView workCardTitle, Button workCardTitleBack, RelativeLayout workCardTitleBar,
      Button worksCardNote) {
    // Java requires the superclass call before the field assignments. Each final field is then
    // assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.dotRoomChat = dotRoomChat;
    this.iconShowChat = iconShowChat;
    this.iconShowGame = iconShowGame;
    this.iconShowGift = iconShowGift;
    this.iconShowUserRoom = iconShowUserRoom;
    this.roomBottomLayout = roomBottomLayout;
    this.multiCardAvatar = multiCardAvatar;
    this.multiCardContent = multiCardContent;
    this.multiCardFollow = multiCardFollow;
    this.multiCover1 = multiCover1;
    this.multiCover1Layout = multiCover1Layout;
    this.multiCover2 = multiCover2;
    this.multiCover2Layout = multiCover2Layout;
    this.multiCover3 = multiCover3;
    this.multiCover3Layout = multiCover3Layout;
    this.multiCover4 = multiCover4;
    this.multiCover4Layout = multiCover4Layout;
    this.singleCardAvatar = singleCardAvatar;
    this.singleCardContent = singleCardContent;
    this.singleCardFollow = singleCardFollow;
    this.singleCardCover = singleCardCover;
    this.multiCardLayout = multiCardLayout;
    this.showChatLayout = showChatLayout;
    this.talkLayout = talkLayout;
    this.freeFlowerLayout = freeFlowerLayout;
    this.singleCardLayout = singleCardLayout;
    this.talkHintText = talkHintText;
    this.workCardClose = workCardClose;
    this.workCardModify = workCardModify;
    this.workCardOperateLayout = workCardOperateLayout;
    this.workCardTag = workCardTag;
    this.workCardTitle = workCardTitle;
    this.workCardTitleBack = workCardTitleBack;
    this.workCardTitleBar = workCardTitleBar;
    this.worksCardNote = worksCardNote;
  }
}
