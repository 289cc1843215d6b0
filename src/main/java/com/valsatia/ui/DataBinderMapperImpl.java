/*
 * Turns an inflated root view, or an array of root views, plus a layout id into the matching
 * ViewDataBinding for 52 layouts. A static SparseIntArray first translates each layout id into a
 * local constant from 1 to 52, and both getDataBinder overloads switch on that constant; an id
 * missing from the table reads back as 0 and gives null. Before any binding is built, the first
 * root view's tag must be non-null and equal the string "layout/<layout name>_0" for that layout,
 * or an exception is thrown. collectDependencies lists two further mappers that the data binding
 * runtime consults alongside this one.
 */
package com.valsatia.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

import java.util.ArrayList;
import java.util.List;

import app.databinding.LayoutRoomLeftSlideRecommendBinding;
import app.databinding.RoomGiftBannerViewBinding;
import app.databinding.RoomPkLayoutBinding;
import app.databinding.ShowPackPropGridItemBinding;
import app.databinding.ListItemMoreBinding;
import app.databinding.TitleTextBinding;
import app.databinding.PkProgressBinding;
import app.databinding.LiveRoomWorkCardBindingImpl;
import app.databinding.ProfileEditBindingImpl;
import app.databinding.ItemRewardBinding;
import app.databinding.ItemPkProgressBinding;
import app.databinding.ItemContributionRankBinding;
import app.databinding.WorkCardBinding;
import app.databinding.FragmentAvatarFrameBindingImpl;
import app.databinding.RoomPkRegalItemLayoutBinding;
import app.databinding.WorksLayoutBinding2;
import app.databinding.ActivityInvitationCodeBinding;
import app.databinding.RoomIntputQuickChatViewBinding;
import app.databinding.LayoutSearchRecommendItemBinding;
import app.databinding.RoomPkRegalsDialogLayoutBinding;
import app.databinding.FragmentRoomInputItemGiftTabBinding;
import app.databinding.LayoutSearchRecommendViewBinding;
import app.databinding.RoomKissAnchorPosterViewBinding;
import app.databinding.RoomPkRegalsLayoutBinding;
import app.databinding.LayoutUserTaskNotificationBinding;
import app.databinding.RoomMultiPkLayoutBinding;
import app.databinding.RoomPkResultLayoutBinding;
import app.databinding.ArrangeMicLayoutBinding;
import app.databinding.LayoutChatOfficialMsgItemBinding;
import app.databinding.PhoneLoginBindingImpl;
import app.databinding.MultiViewBindingImpl;
import app.databinding.WinnerDialogBindingImpl;
import app.databinding.ComboAnimBindingImpl;
import app.databinding.ListViewBindingImpl;
import app.databinding.SingleViewBindingImpl;
import app.databinding.ChestItemBindingImpl;
import app.databinding.LottieTextBindingImpl;
import app.databinding.LayoutRoomLeftSlideActivityBinding;
import app.databinding.PkRegalsDialogHeaderBinding;
import app.databinding.RoomNewbieDialogLayoutBinding;
import app.databinding.LayoutRoomLeftSlideGameBinding;
import app.databinding.QuickChatMoreViewBinding2;
import app.databinding.RoomNewbieOpenChestLayoutBinding;
import app.databinding.ShowGiftDialogBinding;
import app.databinding.LayoutRoomLeftSlideGameItemBinding;
import app.databinding.QuickChatViewBinding2;
import app.databinding.RoomNewbieTimerLayoutBinding;
import app.databinding.ShowGiftGridItemBinding;
import app.databinding.LayoutRoomLeftSlideOtherBinding;
import app.databinding.RoomBountyPkLayoutBinding;
import app.databinding.RoomPkFatalMomentLayoutBinding;
import app.databinding.ShowGiftPopupItemBinding;

/**
 * Holds no instance fields, so every instance answers identically; the only state is the static
 * table below, filled once when the class is initialised and only read by the methods.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids, one per layout, numbered 1 to 52 with no gaps. 0 is left unused because
   * SparseIntArray.get returns 0 for a missing key, and both overloads treat only values above 0
   * as known. Supporting another layout needs a new constant, a put in the static block and a case
   * in the single-view switch, plus a case in the array switch if its binding is built from a View
   * array.
   */
  private static final int LAYOUT_ACTIVITYFIRSTLOGINEDITPROFILE = 1;
  private static final int LAYOUT_ACTIVITYINVITATIONCODE = 2;
  private static final int LAYOUT_ARRANGEMICLAYOUT = 3;
  private static final int LAYOUT_COMBOHITVIEW = 4;
  private static final int LAYOUT_FRAGMENTAVATARFRAME = 5;
  private static final int LAYOUT_FRAGMENTROOMINPUTITEMGIFTTAB = 6;
  private static final int LAYOUT_LAYOUTCHATOFFICIALMSGITEM = 7;
  private static final int LAYOUT_LAYOUTGIFTPOPUPWINDOW = 8;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDEACTIVITY = 9;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDEGAME = 10;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDEGAMEITEM = 11;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDEOTHER = 12;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDERECOMMEND = 13;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDETASK = 14;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDETASKITEM = 15;
  private static final int LAYOUT_LAYOUTSEARCHRECOMMENDITEM = 16;
  private static final int LAYOUT_LAYOUTSEARCHRECOMMENDVIEW = 17;
  private static final int LAYOUT_LAYOUTUSERTASKNOTIFICATION = 18;
  private static final int LAYOUT_LOGINLISTDIALOGLAYOUT = 19;
  private static final int LAYOUT_PKREGALSDIALOGEMPTYVIEW = 20;
  private static final int LAYOUT_PKREGALSDIALOGHEADER = 21;
  private static final int LAYOUT_QUICKCHATMOREVIEW = 22;
  private static final int LAYOUT_QUICKCHATVIEW = 23;
  private static final int LAYOUT_ROOMBOUNTYPKLAYOUT = 24;
  private static final int LAYOUT_ROOMGIFTBANNERVIEW = 25;
  private static final int LAYOUT_ROOMGIFTNOTELAYOUT = 26;
  private static final int LAYOUT_ROOMGROUPPKPROGRESSLAYOUT = 27;
  private static final int LAYOUT_ROOMINTPUTQUICKCHATVIEW = 28;
  private static final int LAYOUT_ROOMKISSANCHORPOSTERVIEW = 29;
  private static final int LAYOUT_ROOMMULTIPKLAYOUT = 30;
  private static final int LAYOUT_ROOMNEWBIECHESTBANNERVIEW = 31;
  private static final int LAYOUT_ROOMNEWBIEDIALOGCHESTITEM = 32;
  private static final int LAYOUT_ROOMNEWBIEDIALOGLAYOUT = 33;
  private static final int LAYOUT_ROOMNEWBIEOPENCHESTLAYOUT = 34;
  private static final int LAYOUT_ROOMNEWBIETIMERLAYOUT = 35;
  private static final int LAYOUT_ROOMPKFATALMOMENTLAYOUT = 36;
  private static final int LAYOUT_ROOMPKLAYOUT = 37;
  private static final int LAYOUT_ROOMPKPROGRESSLAYOUT = 38;
  private static final int LAYOUT_ROOMPKREGALDIALOGITEM = 39;
  private static final int LAYOUT_ROOMPKREGALITEMLAYOUT = 40;
  private static final int LAYOUT_ROOMPKREGALSDIALOGLAYOUT = 41;
  private static final int LAYOUT_ROOMPKREGALSLAYOUT = 42;
  private static final int LAYOUT_ROOMPKRESULTLAYOUT = 43;
  private static final int LAYOUT_ROOMPKWINNERMVPFACEUNITYLAYOUT = 44;
  private static final int LAYOUT_ROOMPKWINNERMVPLAYOUT = 45;
  private static final int LAYOUT_SHOWGIFTDIALOG = 46;
  private static final int LAYOUT_SHOWGIFTGRIDITEM = 47;
  private static final int LAYOUT_SHOWGIFTPOPUPITEM = 48;
  private static final int LAYOUT_SHOWPACKPROPGRIDITEM = 49;
  private static final int LAYOUT_WORKCARDFINALLAYOUT = 50;
  private static final int LAYOUT_WORKCARDLAYOUT = 51;
  private static final int LAYOUT_WORKSLAYOUT = 52;

  /**
   * The initial capacity of 52 equals the number of puts below, so the array does not need to grow
   * while the static block fills it. Keys are layout resource ids; values are the constants above.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(52);

  static {
    // Each put pairs one layout with its constant. If the same layout id were put twice, the later
    // value would replace the earlier one. A layout left out of this block makes both overloads
    // return null for it, even when a switch case for its constant exists.
    layoutIdMap.put(R.layout.activity_first_login_edit_profile, LAYOUT_ACTIVITYFIRSTLOGINEDITPROFILE);
    layoutIdMap.put(R.layout.activity_invitation_code, LAYOUT_ACTIVITYINVITATIONCODE);
    layoutIdMap.put(R.layout.arrange_mic_layout, LAYOUT_ARRANGEMICLAYOUT);
    layoutIdMap.put(R.layout.combo_hit_view, LAYOUT_COMBOHITVIEW);
    layoutIdMap.put(R.layout.fragment_avatar_frame, LAYOUT_FRAGMENTAVATARFRAME);
    layoutIdMap.put(R.layout.fragment_room_input_item_gift_tab, LAYOUT_FRAGMENTROOMINPUTITEMGIFTTAB);
    layoutIdMap.put(R.layout.layout_chat_official_msg_item, LAYOUT_LAYOUTCHATOFFICIALMSGITEM);
    layoutIdMap.put(R.layout.layout_gift_popup_window, LAYOUT_LAYOUTGIFTPOPUPWINDOW);
    layoutIdMap.put(R.layout.layout_room_left_slide_activity, LAYOUT_LAYOUTROOMLEFTSLIDEACTIVITY);
    layoutIdMap.put(R.layout.layout_room_left_slide_game, LAYOUT_LAYOUTROOMLEFTSLIDEGAME);
    layoutIdMap.put(R.layout.layout_room_left_slide_game_item, LAYOUT_LAYOUTROOMLEFTSLIDEGAMEITEM);
    layoutIdMap.put(R.layout.layout_room_left_slide_other, LAYOUT_LAYOUTROOMLEFTSLIDEOTHER);
    layoutIdMap.put(R.layout.layout_room_left_slide_recommend, LAYOUT_LAYOUTROOMLEFTSLIDERECOMMEND);
    layoutIdMap.put(R.layout.layout_room_left_slide_task, LAYOUT_LAYOUTROOMLEFTSLIDETASK);
    layoutIdMap.put(R.layout.layout_room_left_slide_task_item, LAYOUT_LAYOUTROOMLEFTSLIDETASKITEM);
    layoutIdMap.put(R.layout.layout_search_recommend_item, LAYOUT_LAYOUTSEARCHRECOMMENDITEM);
    layoutIdMap.put(R.layout.layout_search_recommend_view, LAYOUT_LAYOUTSEARCHRECOMMENDVIEW);
    layoutIdMap.put(R.layout.layout_user_task_notification, LAYOUT_LAYOUTUSERTASKNOTIFICATION);
    layoutIdMap.put(R.layout.loginlist_dialog_layout, LAYOUT_LOGINLISTDIALOGLAYOUT);
    layoutIdMap.put(R.layout.pk_regals_dialog_empty_view, LAYOUT_PKREGALSDIALOGEMPTYVIEW);
    layoutIdMap.put(R.layout.pk_regals_dialog_header, LAYOUT_PKREGALSDIALOGHEADER);
    layoutIdMap.put(R.layout.quick_chat_more_view, LAYOUT_QUICKCHATMOREVIEW);
    layoutIdMap.put(R.layout.quick_chat_view, LAYOUT_QUICKCHATVIEW);
    layoutIdMap.put(R.layout.room_bounty_pk_layout, LAYOUT_ROOMBOUNTYPKLAYOUT);
    layoutIdMap.put(R.layout.room_gift_banner_view, LAYOUT_ROOMGIFTBANNERVIEW);
    layoutIdMap.put(R.layout.room_gift_note_layout, LAYOUT_ROOMGIFTNOTELAYOUT);
    layoutIdMap.put(R.layout.room_group_pk_progress_layout, LAYOUT_ROOMGROUPPKPROGRESSLAYOUT);
    layoutIdMap.put(R.layout.room_intput_quick_chat_view, LAYOUT_ROOMINTPUTQUICKCHATVIEW);
    layoutIdMap.put(R.layout.room_kiss_anchor_poster_view, LAYOUT_ROOMKISSANCHORPOSTERVIEW);
    layoutIdMap.put(R.layout.room_multi_pk_layout, LAYOUT_ROOMMULTIPKLAYOUT);
    layoutIdMap.put(R.layout.room_newbie_chest_banner_view, LAYOUT_ROOMNEWBIECHESTBANNERVIEW);
    layoutIdMap.put(R.layout.room_newbie_dialog_chest_item, LAYOUT_ROOMNEWBIEDIALOGCHESTITEM);
    layoutIdMap.put(R.layout.room_newbie_dialog_layout, LAYOUT_ROOMNEWBIEDIALOGLAYOUT);
    layoutIdMap.put(R.layout.room_newbie_open_chest_layout, LAYOUT_ROOMNEWBIEOPENCHESTLAYOUT);
    layoutIdMap.put(R.layout.room_newbie_timer_layout, LAYOUT_ROOMNEWBIETIMERLAYOUT);
    layoutIdMap.put(R.layout.room_pk_fatal_moment_layout, LAYOUT_ROOMPKFATALMOMENTLAYOUT);
    layoutIdMap.put(R.layout.room_pk_layout, LAYOUT_ROOMPKLAYOUT);
    layoutIdMap.put(R.layout.room_pk_progress_layout, LAYOUT_ROOMPKPROGRESSLAYOUT);
    layoutIdMap.put(R.layout.room_pk_regal_dialog_item, LAYOUT_ROOMPKREGALDIALOGITEM);
    layoutIdMap.put(R.layout.room_pk_regal_item_layout, LAYOUT_ROOMPKREGALITEMLAYOUT);
    layoutIdMap.put(R.layout.room_pk_regals_dialog_layout, LAYOUT_ROOMPKREGALSDIALOGLAYOUT);
    layoutIdMap.put(R.layout.room_pk_regals_layout, LAYOUT_ROOMPKREGALSLAYOUT);
    layoutIdMap.put(R.layout.room_pk_result_layout, LAYOUT_ROOMPKRESULTLAYOUT);
    layoutIdMap.put(R.layout.room_pk_winner_mvp_face_unity_layout, LAYOUT_ROOMPKWINNERMVPFACEUNITYLAYOUT);
    layoutIdMap.put(R.layout.room_pk_winner_mvp_layout, LAYOUT_ROOMPKWINNERMVPLAYOUT);
    layoutIdMap.put(R.layout.show_gift_dialog, LAYOUT_SHOWGIFTDIALOG);
    layoutIdMap.put(R.layout.show_gift_grid_item, LAYOUT_SHOWGIFTGRIDITEM);
    layoutIdMap.put(R.layout.show_gift_popup_item, LAYOUT_SHOWGIFTPOPUPITEM);
    layoutIdMap.put(R.layout.show_pack_prop_grid_item, LAYOUT_SHOWPACKPROPGRIDITEM);
    layoutIdMap.put(R.layout.work_card_final_layout, LAYOUT_WORKCARDFINALLAYOUT);
    layoutIdMap.put(R.layout.work_card_layout, LAYOUT_WORKCARDLAYOUT);
    layoutIdMap.put(R.layout.works_layout, LAYOUT_WORKSLAYOUT);
  }

  /**
   * Builds a new two-element list on every call: the data binding library's base-adapters mapper
   * first, then the mapper in the com.sjbase package. The initial capacity of 2 matches the two
   * adds, and the caller gets a fresh ArrayList it may modify without affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.sjbase.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves one root view. The layout id is translated through layoutIdMap. A 0 result skips
   * everything and returns null. For a known layout, the view's tag is read, and the layout's case
   * either builds its binding or throws. Worked example: works_layout maps to 52, the tag
   * "layout/works_layout_0" matches, and a WorksLayoutBinding2 is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get yields 0 for any key never put, so a layout id from another module
    // arrives here as 0.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // This test depends on the constants starting at 1. Because a 0 result bypasses the tag read,
    // an unknown layout never throws, even if its view carries no tag.
    if(localizedLayoutId > 0) {
      // The tag is compared using String.equals on the expected literal. A tag of another type
      // therefore fails the match and reaches the IllegalArgumentException instead of causing a
      // cast failure.
      final Object tag = view.getTag();
      // A null tag throws for every known layout before the switch runs, so callers must pass the
      // root view that carries its layout tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 52 constants has a case, and every case either returns or throws. For any
      // value the map can hold, control therefore never leaves this switch to reach the final
      // return null.
      switch(localizedLayoutId) {
        // The expected tag is the layout name with "layout/" before it and "_0" after it. Renaming
        // activity_first_login_edit_profile means changing the map key, this literal and the
        // message together. The class built is ProfileEditBindingImpl, so a binding's class name
        // cannot be derived from its layout name.
        case  LAYOUT_ACTIVITYFIRSTLOGINEDITPROFILE: {
          if("layout/activity_first_login_edit_profile_0".equals(tag)) {
            return new ProfileEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_first_login_edit_profile is invalid. Received: " + tag);
        }
        // activity_invitation_code gets its binding from the plain (component, View) constructor,
        // so this layout has no entry in the array overload.
        case  LAYOUT_ACTIVITYINVITATIONCODE: {
          if("layout/activity_invitation_code_0".equals(tag)) {
            return new ActivityInvitationCodeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_invitation_code is invalid. Received: " + tag);
        }
        // ArrangeMicLayoutBinding takes a View array, so the one view is wrapped in a one-element
        // array whose index 0 is the view whose tag was just checked. The array overload builds
        // the same class from the caller's own array.
        case  LAYOUT_ARRANGEMICLAYOUT: {
          if("layout/arrange_mic_layout_0".equals(tag)) {
            return new ArrangeMicLayoutBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for arrange_mic_layout is invalid. Received: " + tag);
        }
        // combo_hit_view is served by ComboAnimBindingImpl. When the tag does not match, the
        // exception message includes the received tag to show which layout the view actually came
        // from.
        case  LAYOUT_COMBOHITVIEW: {
          if("layout/combo_hit_view_0".equals(tag)) {
            return new ComboAnimBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for combo_hit_view is invalid. Received: " + tag);
        }
        // fragment_avatar_frame and fragment_room_input_item_gift_tab both take a single View and
        // appear only in this overload.
        case  LAYOUT_FRAGMENTAVATARFRAME: {
          if("layout/fragment_avatar_frame_0".equals(tag)) {
            return new FragmentAvatarFrameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_avatar_frame is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTROOMINPUTITEMGIFTTAB: {
          if("layout/fragment_room_input_item_gift_tab_0".equals(tag)) {
            return new FragmentRoomInputItemGiftTabBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_room_input_item_gift_tab is invalid. Received: " + tag);
        }
        // layout_chat_official_msg_item binds through LayoutChatOfficialMsgItemBinding. The tag
        // test is exact and case-sensitive, so any change to the layout name must be mirrored in
        // this literal.
        case  LAYOUT_LAYOUTCHATOFFICIALMSGITEM: {
          if("layout/layout_chat_official_msg_item_0".equals(tag)) {
            return new LayoutChatOfficialMsgItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_chat_official_msg_item is invalid. Received: " + tag);
        }
        // layout_gift_popup_window is served by ListViewBindingImpl, whose constructor takes a
        // View array. That is why the view is wrapped here and why the layout also has a case in
        // the array overload.
        case  LAYOUT_LAYOUTGIFTPOPUPWINDOW: {
          if("layout/layout_gift_popup_window_0".equals(tag)) {
            return new ListViewBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_gift_popup_window is invalid. Received: " + tag);
        }
        // The four left-slide layouts for activity, game, game item and other each bind through a
        // same-named class taking one View; none of them is reachable from the array overload.
        case  LAYOUT_LAYOUTROOMLEFTSLIDEACTIVITY: {
          if("layout/layout_room_left_slide_activity_0".equals(tag)) {
            return new LayoutRoomLeftSlideActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDEGAME: {
          if("layout/layout_room_left_slide_game_0".equals(tag)) {
            return new LayoutRoomLeftSlideGameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_game is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDEGAMEITEM: {
          if("layout/layout_room_left_slide_game_item_0".equals(tag)) {
            return new LayoutRoomLeftSlideGameItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_game_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDEOTHER: {
          if("layout/layout_room_left_slide_other_0".equals(tag)) {
            return new LayoutRoomLeftSlideOtherBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_other is invalid. Received: " + tag);
        }
        // layout_room_left_slide_recommend follows the same single-view pattern as the other
        // left-slide layouts.
        case  LAYOUT_LAYOUTROOMLEFTSLIDERECOMMEND: {
          if("layout/layout_room_left_slide_recommend_0".equals(tag)) {
            return new LayoutRoomLeftSlideRecommendBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_recommend is invalid. Received: " + tag);
        }
        // The two left-slide task layouts map to ListItemMoreBinding and ItemRewardBinding. Both
        // take a plain View, so neither appears in the array overload.
        case  LAYOUT_LAYOUTROOMLEFTSLIDETASK: {
          if("layout/layout_room_left_slide_task_0".equals(tag)) {
            return new ListItemMoreBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_task is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDETASKITEM: {
          if("layout/layout_room_left_slide_task_item_0".equals(tag)) {
            return new ItemRewardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_task_item is invalid. Received: " + tag);
        }
        // layout_search_recommend_item takes a single View, while its sibling
        // layout_search_recommend_view just below takes an array and is therefore listed in both
        // overloads.
        case  LAYOUT_LAYOUTSEARCHRECOMMENDITEM: {
          if("layout/layout_search_recommend_item_0".equals(tag)) {
            return new LayoutSearchRecommendItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_search_recommend_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSEARCHRECOMMENDVIEW: {
          if("layout/layout_search_recommend_view_0".equals(tag)) {
            return new LayoutSearchRecommendViewBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_search_recommend_view is invalid. Received: " + tag);
        }
        // layout_user_task_notification binds one View through LayoutUserTaskNotificationBinding.
        case  LAYOUT_LAYOUTUSERTASKNOTIFICATION: {
          if("layout/layout_user_task_notification_0".equals(tag)) {
            return new LayoutUserTaskNotificationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_task_notification is invalid. Received: " + tag);
        }
        // The layout loginlist_dialog_layout is served by PhoneLoginBindingImpl. A tag for any
        // other layout reaching this case raises IllegalArgumentException, not null.
        case  LAYOUT_LOGINLISTDIALOGLAYOUT: {
          if("layout/loginlist_dialog_layout_0".equals(tag)) {
            return new PhoneLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for loginlist_dialog_layout is invalid. Received: " + tag);
        }
        // pk_regals_dialog_empty_view (SingleViewBindingImpl) and pk_regals_dialog_header
        // (PkRegalsDialogHeaderBinding) both wrap the view, so each binding sees exactly one root
        // at index 0.
        case  LAYOUT_PKREGALSDIALOGEMPTYVIEW: {
          if("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
            return new SingleViewBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PKREGALSDIALOGHEADER: {
          if("layout/pk_regals_dialog_header_0".equals(tag)) {
            return new PkRegalsDialogHeaderBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
        }
        // The two quick chat layouts use QuickChatMoreViewBinding2 and QuickChatViewBinding2. Both
        // have array constructors and matching cases in the other overload.
        case  LAYOUT_QUICKCHATMOREVIEW: {
          if("layout/quick_chat_more_view_0".equals(tag)) {
            return new QuickChatMoreViewBinding2(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for quick_chat_more_view is invalid. Received: " + tag);
        }
        case  LAYOUT_QUICKCHATVIEW: {
          if("layout/quick_chat_view_0".equals(tag)) {
            return new QuickChatViewBinding2(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for quick_chat_view is invalid. Received: " + tag);
        }
        // room_bounty_pk_layout binds one View through RoomBountyPkLayoutBinding.
        case  LAYOUT_ROOMBOUNTYPKLAYOUT: {
          if("layout/room_bounty_pk_layout_0".equals(tag)) {
            return new RoomBountyPkLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_bounty_pk_layout is invalid. Received: " + tag);
        }
        // room_gift_banner_view and room_gift_note_layout (the latter served by TitleTextBinding)
        // both take arrays, so here each gets a one-element array.
        case  LAYOUT_ROOMGIFTBANNERVIEW: {
          if("layout/room_gift_banner_view_0".equals(tag)) {
            return new RoomGiftBannerViewBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_gift_banner_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMGIFTNOTELAYOUT: {
          if("layout/room_gift_note_layout_0".equals(tag)) {
            return new TitleTextBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_gift_note_layout is invalid. Received: " + tag);
        }
        // room_group_pk_progress_layout uses ItemPkProgressBinding, which is distinct from
        // room_pk_progress_layout further down, which uses PkProgressBinding. The two cases must
        // not be swapped.
        case  LAYOUT_ROOMGROUPPKPROGRESSLAYOUT: {
          if("layout/room_group_pk_progress_layout_0".equals(tag)) {
            return new ItemPkProgressBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_group_pk_progress_layout is invalid. Received: " + tag);
        }
        // The name room_intput_quick_chat_view must be spelled identically in the map key, this
        // literal and the message, because equals does no normalisation.
        case  LAYOUT_ROOMINTPUTQUICKCHATVIEW: {
          if("layout/room_intput_quick_chat_view_0".equals(tag)) {
            return new RoomIntputQuickChatViewBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_intput_quick_chat_view is invalid. Received: " + tag);
        }
        // room_kiss_anchor_poster_view and room_multi_pk_layout each take one View and appear only
        // in this overload.
        case  LAYOUT_ROOMKISSANCHORPOSTERVIEW: {
          if("layout/room_kiss_anchor_poster_view_0".equals(tag)) {
            return new RoomKissAnchorPosterViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_kiss_anchor_poster_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMMULTIPKLAYOUT: {
          if("layout/room_multi_pk_layout_0".equals(tag)) {
            return new RoomMultiPkLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_multi_pk_layout is invalid. Received: " + tag);
        }
        // room_newbie_chest_banner_view is served by MultiViewBindingImpl through its array
        // constructor. room_newbie_dialog_chest_item, just below, uses ChestItemBindingImpl with a
        // plain View.
        case  LAYOUT_ROOMNEWBIECHESTBANNERVIEW: {
          if("layout/room_newbie_chest_banner_view_0".equals(tag)) {
            return new MultiViewBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_newbie_chest_banner_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIEDIALOGCHESTITEM: {
          if("layout/room_newbie_dialog_chest_item_0".equals(tag)) {
            return new ChestItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_newbie_dialog_chest_item is invalid. Received: " + tag);
        }
        // room_newbie_dialog_layout takes one View. Its two newbie siblings after it, open chest
        // and timer, take arrays.
        case  LAYOUT_ROOMNEWBIEDIALOGLAYOUT: {
          if("layout/room_newbie_dialog_layout_0".equals(tag)) {
            return new RoomNewbieDialogLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_newbie_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIEOPENCHESTLAYOUT: {
          if("layout/room_newbie_open_chest_layout_0".equals(tag)) {
            return new RoomNewbieOpenChestLayoutBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_newbie_open_chest_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIETIMERLAYOUT: {
          if("layout/room_newbie_timer_layout_0".equals(tag)) {
            return new RoomNewbieTimerLayoutBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_newbie_timer_layout is invalid. Received: " + tag);
        }
        // room_pk_fatal_moment_layout wraps the view for RoomPkFatalMomentLayoutBinding and also
        // has an array case.
        case  LAYOUT_ROOMPKFATALMOMENTLAYOUT: {
          if("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
            return new RoomPkFatalMomentLayoutBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
        }
        // room_pk_layout takes a single View and is not reachable through the array overload.
        case  LAYOUT_ROOMPKLAYOUT: {
          if("layout/room_pk_layout_0".equals(tag)) {
            return new RoomPkLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKPROGRESSLAYOUT: {
          if("layout/room_pk_progress_layout_0".equals(tag)) {
            return new PkProgressBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_progress_layout is invalid. Received: " + tag);
        }
        // room_pk_regal_dialog_item uses ItemContributionRankBinding with one View, whereas
        // room_pk_regal_item_layout, next, uses RoomPkRegalItemLayoutBinding with an array.
        case  LAYOUT_ROOMPKREGALDIALOGITEM: {
          if("layout/room_pk_regal_dialog_item_0".equals(tag)) {
            return new ItemContributionRankBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_dialog_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALITEMLAYOUT: {
          if("layout/room_pk_regal_item_layout_0".equals(tag)) {
            return new RoomPkRegalItemLayoutBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
        }
        // The regals dialog, regals and result layouts all take arrays, so each is listed in both
        // overloads with the same expected tag.
        case  LAYOUT_ROOMPKREGALSDIALOGLAYOUT: {
          if("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
            return new RoomPkRegalsDialogLayoutBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALSLAYOUT: {
          if("layout/room_pk_regals_layout_0".equals(tag)) {
            return new RoomPkRegalsLayoutBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKRESULTLAYOUT: {
          if("layout/room_pk_result_layout_0".equals(tag)) {
            return new RoomPkResultLayoutBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
        }
        // This is the first of the two winner MVP layouts and is served by WinnerDialogBindingImpl
        // with one View. The second, next, uses LottieTextBindingImpl with an array.
        case  LAYOUT_ROOMPKWINNERMVPFACEUNITYLAYOUT: {
          if("layout/room_pk_winner_mvp_face_unity_layout_0".equals(tag)) {
            return new WinnerDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_face_unity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKWINNERMVPLAYOUT: {
          if("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
            return new LottieTextBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
        }
        // The three show_gift layouts and show_pack_prop_grid_item each bind one View through a
        // same-named class.
        case  LAYOUT_SHOWGIFTDIALOG: {
          if("layout/show_gift_dialog_0".equals(tag)) {
            return new ShowGiftDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for show_gift_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWGIFTGRIDITEM: {
          if("layout/show_gift_grid_item_0".equals(tag)) {
            return new ShowGiftGridItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for show_gift_grid_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWGIFTPOPUPITEM: {
          if("layout/show_gift_popup_item_0".equals(tag)) {
            return new ShowGiftPopupItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for show_gift_popup_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWPACKPROPGRIDITEM: {
          if("layout/show_pack_prop_grid_item_0".equals(tag)) {
            return new ShowPackPropGridItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for show_pack_prop_grid_item is invalid. Received: " + tag);
        }
        // work_card_final_layout is served by LiveRoomWorkCardBindingImpl, while work_card_layout
        // uses WorkCardBinding. The names differ, so each tag must stay paired with its own class.
        case  LAYOUT_WORKCARDFINALLAYOUT: {
          if("layout/work_card_final_layout_0".equals(tag)) {
            return new LiveRoomWorkCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for work_card_final_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WORKCARDLAYOUT: {
          if("layout/work_card_layout_0".equals(tag)) {
            return new WorkCardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for work_card_layout is invalid. Received: " + tag);
        }
        // works_layout has constant 52, the last one. It uses WorksLayoutBinding2 and is absent
        // from the array overload.
        case  LAYOUT_WORKSLAYOUT: {
          if("layout/works_layout_0".equals(tag)) {
            return new WorksLayoutBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for works_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIdMap returned 0, meaning the layout is not one of the 52 here. Null
    // tells the caller that this mapper has no binding for it.
    return null;
  }

  /**
   * Resolves a layout from an array of root views. Only the 19 layouts whose single-view case
   * wraps the view in an array have cases here, and the caller's array is passed through unchanged
   * to the binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same translation as the single-view overload; 0 means the layout is unknown and
    // goes straight to return null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The remaining views go to the binding without any
      // check.
      final Object tag = views[0].getTag();
      // As in the single-view overload, a null tag throws for any of the 52 known layouts,
      // including those with no case below, before the switch could fall through to null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // A known layout without a case here drops out of the switch and returns null. For example,
      // works_layout yields 52, matches nothing, and gives null even when its tag is correct.
      switch(localizedLayoutId) {
        // Cases follow a different order from the constants. This has no effect, since each case
        // returns or throws and none falls through.
        case  LAYOUT_ARRANGEMICLAYOUT: {
          if("layout/arrange_mic_layout_0".equals(tag)) {
            // The array goes to the same constructor that the single-view overload reaches by
            // wrapping one view.
            return new ArrangeMicLayoutBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for arrange_mic_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTGIFTPOPUPWINDOW: {
          if("layout/layout_gift_popup_window_0".equals(tag)) {
            return new ListViewBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_gift_popup_window is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSEARCHRECOMMENDVIEW: {
          if("layout/layout_search_recommend_view_0".equals(tag)) {
            return new LayoutSearchRecommendViewBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_search_recommend_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMINTPUTQUICKCHATVIEW: {
          if("layout/room_intput_quick_chat_view_0".equals(tag)) {
            return new RoomIntputQuickChatViewBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_intput_quick_chat_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIECHESTBANNERVIEW: {
          if("layout/room_newbie_chest_banner_view_0".equals(tag)) {
            return new MultiViewBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_newbie_chest_banner_view is invalid. Received: " + tag);
        }
        // room_pk_winner_mvp_layout is the array-capable winner layout; its face-unity sibling has
        // no case here.
        case  LAYOUT_ROOMPKWINNERMVPLAYOUT: {
          if("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
            return new LottieTextBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
        }
        // Both gift layouts here rely on the first view of the array carrying the tag of its own
        // layout.
        case  LAYOUT_ROOMGIFTBANNERVIEW: {
          if("layout/room_gift_banner_view_0".equals(tag)) {
            return new RoomGiftBannerViewBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_gift_banner_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMGIFTNOTELAYOUT: {
          if("layout/room_gift_note_layout_0".equals(tag)) {
            return new TitleTextBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_gift_note_layout is invalid. Received: " + tag);
        }
        // Both pk_regals dialog layouts also appear here, with the same tags as in the single-view
        // switch.
        case  LAYOUT_PKREGALSDIALOGEMPTYVIEW: {
          if("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
            return new SingleViewBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PKREGALSDIALOGHEADER: {
          if("layout/pk_regals_dialog_header_0".equals(tag)) {
            return new PkRegalsDialogHeaderBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
        }
        case  LAYOUT_QUICKCHATMOREVIEW: {
          if("layout/quick_chat_more_view_0".equals(tag)) {
            return new QuickChatMoreViewBinding2(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for quick_chat_more_view is invalid. Received: " + tag);
        }
        case  LAYOUT_QUICKCHATVIEW: {
          if("layout/quick_chat_view_0".equals(tag)) {
            return new QuickChatViewBinding2(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for quick_chat_view is invalid. Received: " + tag);
        }
        // Newbie open chest and timer follow. room_newbie_dialog_layout is missing from this
        // switch because it takes one View.
        case  LAYOUT_ROOMNEWBIEOPENCHESTLAYOUT: {
          if("layout/room_newbie_open_chest_layout_0".equals(tag)) {
            return new RoomNewbieOpenChestLayoutBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_newbie_open_chest_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIETIMERLAYOUT: {
          if("layout/room_newbie_timer_layout_0".equals(tag)) {
            return new RoomNewbieTimerLayoutBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_newbie_timer_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKFATALMOMENTLAYOUT: {
          if("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
            return new RoomPkFatalMomentLayoutBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
        }
        // The regal item, regals dialog, regals and result layouts are the last four array cases.
        // Each checks the same tag string as in the single-view overload.
        case  LAYOUT_ROOMPKREGALITEMLAYOUT: {
          if("layout/room_pk_regal_item_layout_0".equals(tag)) {
            return new RoomPkRegalItemLayoutBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALSDIALOGLAYOUT: {
          if("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
            return new RoomPkRegalsDialogLayoutBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALSLAYOUT: {
          if("layout/room_pk_regals_layout_0".equals(tag)) {
            return new RoomPkRegalsLayoutBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKRESULTLAYOUT: {
          if("layout/room_pk_result_layout_0".equals(tag)) {
            return new RoomPkResultLayoutBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layouts and for known layouts whose binding is built only from a single
    // view.
    return null;
  }
}
