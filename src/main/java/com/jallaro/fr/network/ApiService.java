/*
 * Declares the app's HTTP API as a Retrofit interface: each method maps to one relative PHP path,
 * and Retrofit builds the request from the annotations alone. Every method returns an unexecuted
 * Call, so nothing is sent until the caller runs execute or enqueue, and a Call runs once. Reads
 * use GET with query parameters. Most writes send form-encoded POST fields, and uploads send
 * multipart bodies. Several paths serve more than one method, so the fields sent, such as an
 * action value or which id is present, are what tell those requests apart.
 */
package com.jallaro.fr.network;

import com.jallaro.fr.model.User;
import com.jallaro.fr.network.dto.AppUpdatesResponse;
import com.jallaro.fr.network.dto.AuthResponse;
import com.jallaro.fr.network.dto.ChatListResponse;
import com.jallaro.fr.network.dto.CommentListResponse;
import com.jallaro.fr.network.dto.CommentResponse;
import com.jallaro.fr.network.dto.CreateChatResponse;
import com.jallaro.fr.network.dto.CreatePostResponse;
import com.jallaro.fr.network.dto.GameAchievementsResponse;
import com.jallaro.fr.network.dto.GameAnswersResponse;
import com.jallaro.fr.network.dto.GameBadgesResponse;
import com.jallaro.fr.network.dto.GameLeaderboardResponse;
import com.jallaro.fr.network.dto.GameLevelsResponse;
import com.jallaro.fr.network.dto.GameQuestionsResponse;
import com.jallaro.fr.network.dto.GameStructureResponse;
import com.jallaro.fr.network.dto.GameSubmitResponse;
import com.jallaro.fr.network.dto.GameWorldQuestionsResponse;
import com.jallaro.fr.network.dto.GameWorldsResponse;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.GroupMembersResponse;
import com.jallaro.fr.network.dto.HomeVideoResponse;
import com.jallaro.fr.network.dto.InformationResponse;
import com.jallaro.fr.network.dto.LikeResponse;
import com.jallaro.fr.network.dto.MembersResponse;
import com.jallaro.fr.network.dto.MessageListResponse;
import com.jallaro.fr.network.dto.NotificationListResponse;
import com.jallaro.fr.network.dto.PinResponse;
import com.jallaro.fr.network.dto.PostDetailResponse;
import com.jallaro.fr.network.dto.PostListResponse;
import com.jallaro.fr.network.dto.SearchUsersResponse;
import com.jallaro.fr.network.dto.SendMessageResponse;
import com.jallaro.fr.network.dto.SermonAlbumListResponse;
import com.jallaro.fr.network.dto.SermonListResponse;
import com.jallaro.fr.network.dto.UpdateGroupResponse;
import com.jallaro.fr.network.dto.UpdateProfileResponse;
import com.jallaro.fr.network.dto.UploadPhotoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    // ── Auth ──────────────────────────────────────────────────────────────────

    @FormUrlEncoded
    @POST("auth/register.php")
    Call<AuthResponse> register(
        @Field("firstname")         String firstname,
        @Field("lastname")          String lastname,
        @Field("email")             String email,
        @Field("phone")             String phone,
        @Field("gender")            String gender,
        @Field("country")           String country,
        @Field("city")              String city,
        @Field("bio")               String bio,
        @Field("spiritual_journey") String spiritualJourney,
        @Field("birth_date")        String birthDate,
        @Field("birth_place")       String birthPlace,
        @Field("conversion_date")   String conversionDate,
        @Field("baptism")           int    baptism,
        @Field("baptism_date")      String baptismDate,
        @Field("church")            String church,
        @Field("password")          String password,
        @Field("longitude")         String longitude,
        @Field("latitude")          String latitude
    );

    /**
     * Posts the phone number as the login key. loginWithEmail targets the same script, so the two
     * requests differ only in which field name is sent.
     */
    @FormUrlEncoded
    @POST("auth/login.php")
    Call<AuthResponse> login(
        @Field("phone")    String phone,
        @Field("password") String password
    );

    /**
     * Same script as login, sending email in place of phone.
     */
    @FormUrlEncoded
    @POST("auth/login.php")
    Call<AuthResponse> loginWithEmail(
        @Field("email")    String email,
        @Field("password") String password
    );

    /**
     * Sends only the email. resetPassword later sends that email together with a code and the new
     * password.
     */
    @FormUrlEncoded
    @POST("auth/forgot_password.php")
    Call<GenericResponse> forgotPassword(@Field("email") String email);

    /**
     * All three values are Strings, so Retrofit leaves a null one out of the form body instead of
     * sending it empty.
     */
    @FormUrlEncoded
    @POST("auth/reset_password.php")
    Call<GenericResponse> resetPassword(
        @Field("email")        String email,
        @Field("code")         String code,
        @Field("new_password") String newPassword
    );

    // ── Profile ───────────────────────────────────────────────────────────────

    @GET("profile/get.php")
    Call<User> getProfile(@Query("user_id") Integer userId);

    /**
     * A null String field is omitted, but each int visibility flag is a primitive and is always
     * sent. The server therefore receives every show_ flag on each update, not only the changed
     * ones.
     */
    @FormUrlEncoded
    @POST("profile/update.php")
    Call<UpdateProfileResponse> updateProfile(
        @Field("firstname")            String  firstname,
        @Field("lastname")             String  lastname,
        @Field("email")                String  email,
        @Field("gender")               String  gender,
        @Field("country")              String  country,
        @Field("city")                 String  city,
        @Field("bio")                  String  bio,
        @Field("spiritual_journey")    String  spiritualJourney,
        @Field("birth_date")           String  birthDate,
        @Field("birth_place")          String  birthPlace,
        @Field("conversion_date")      String  conversionDate,
        @Field("baptism")              int     baptism,
        @Field("baptism_date")         String  baptismDate,
        @Field("church")               String  church,
        @Field("longitude")            String  longitude,
        @Field("latitude")             String  latitude,
        @Field("show_phone")           int     showPhone,
        @Field("show_email")           int     showEmail,
        @Field("show_gender")          int     showGender,
        @Field("show_city")            int     showCity,
        @Field("show_country")         int     showCountry,
        @Field("show_spiritual_journey") int   showSpiritualJourney,
        @Field("show_birth_date")      int     showBirthDate,
        @Field("show_birth_place")     int     showBirthPlace,
        @Field("show_conversion_date") int     showConversionDate,
        @Field("show_baptism")         int     showBaptism,
        @Field("show_church")          int     showChurch,
        @Field("show_profile_photo")   int     showProfilePhoto
    );

    /**
     * Only the current and new password travel in the body. The request names no user.
     */
    @FormUrlEncoded
    @POST("profile/change_password.php")
    Call<GenericResponse> changePassword(
        @Field("current_password") String currentPassword,
        @Field("new_password")     String newPassword
    );

    /**
     * Coordinates are Strings, as in register and updateProfile, so the caller formats the numbers
     * before calling.
     */
    @FormUrlEncoded
    @POST("profile/update_location.php")
    Call<GenericResponse> updateLocation(
        @Field("longitude") String longitude,
        @Field("latitude")  String latitude
    );

    /**
     * The part has no name in the annotation, so the MultipartBody.Part must carry its own
     * form-data name and filename, for example by building it with
     * MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST("profile/upload_profile_photo.php")
    Call<UploadPhotoResponse> uploadProfilePhoto(
        @Part MultipartBody.Part photo
    );

    /**
     * A bare POST with no body or parameters.
     */
    @POST("profile/delete_profile_photo.php")
    Call<GenericResponse> deleteProfilePhoto();

    /**
     * Built like uploadProfilePhoto: the Part supplies its own name and headers.
     */
    @Multipart
    @POST("profile/upload_cover_photo.php")
    Call<UploadPhotoResponse> uploadCoverPhoto(
        @Part MultipartBody.Part photo
    );

    /**
     * Bare POST mirroring deleteProfilePhoto, for the cover image.
     */
    @POST("profile/delete_cover_photo.php")
    Call<GenericResponse> deleteCoverPhoto();

    // ── Members Directory ─────────────────────────────────────────────────────

    @GET("members/list.php")
    Call<MembersResponse> listMembers(
        @Query("page")  int    page,
        @Query("limit") int    limit,
        @Query("q")     String q
    );

    /**
     * Takes no paging or search parameters, unlike listMembers, yet it is parsed into the same
     * MembersResponse type.
     */
    @GET("members/map.php")
    Call<MembersResponse> listMembersForMap();

    /**
     * member_status is free text here. Nothing in this signature restricts its values.
     */
    @FormUrlEncoded
    @POST("members/update_member_status.php")
    Call<GenericResponse> updateMemberStatus(
        @Field("user_id")       int    userId,
        @Field("member_status") String memberStatus
    );

    /**
     * Sends only the target id, the same single-field shape as deleteMember.
     */
    @FormUrlEncoded
    @POST("members/block_user.php")
    Call<GenericResponse> blockMember(@Field("user_id") int userId);

    /**
     * Same request shape as blockMember, aimed at delete_user.php.
     */
    @FormUrlEncoded
    @POST("members/delete_user.php")
    Call<GenericResponse> deleteMember(@Field("user_id") int userId);

    // ── Notifications ─────────────────────────────────────────────────────────

    @GET("notifications/list.php")
    Call<NotificationListResponse> getNotifications(
        @Query("page")  int page,
        @Query("limit") int limit
    );

    /**
     * Marks one notification by id. markAllNotificationsRead posts to this same script with
     * mark_all instead, so the field present is what separates the two requests.
     */
    @FormUrlEncoded
    @POST("notifications/mark_read.php")
    Call<GenericResponse> markNotificationRead(
        @Field("notification_id") int notificationId
    );

    /**
     * mark_all is an int and is always sent. No notification_id is sent.
     */
    @FormUrlEncoded
    @POST("notifications/mark_read.php")
    Call<GenericResponse> markAllNotificationsRead(
        @Field("mark_all") int markAll
    );

    // ── Feed ──────────────────────────────────────────────────────────────────

    @GET("feed/posts.php")
    Call<PostListResponse> getPosts(
        @Query("page")  int page,
        @Query("limit") int limit
    );

    /**
     * All three parameters are primitives, so they always appear, in parameter order. For example,
     * user 7, page 2, limit 20 gives user_posts.php?user_id=7&page=2&limit=20.
     */
    @GET("feed/user_posts.php")
    Call<PostListResponse> getUserPosts(
        @Query("user_id") int userId,
        @Query("page")    int page,
        @Query("limit")   int limit
    );

    @GET("feed/post_detail.php")
    Call<PostDetailResponse> getPostDetail(@Query("post_id") int postId);

    /**
     * content is sent as a text part. A null image is skipped by Retrofit, so the request can go
     * without a file. A non-null image Part must carry its own name and filename.
     */
    @Multipart
    @POST("feed/create_post.php")
    Call<CreatePostResponse> createPost(
        @Part("content") RequestBody content,
        @Part            MultipartBody.Part image
    );

    /**
     * Only the post id is sent. Nothing in the request says whether to like or unlike.
     */
    @FormUrlEncoded
    @POST("feed/like.php")
    Call<LikeResponse> toggleLike(@Field("post_id") int postId);

    /**
     * The Java parameters are snake_case here, but only the annotation strings reach the server.
     */
    @FormUrlEncoded
    @POST("feed/comment.php")
    Call<CommentResponse> addComment(
        @Field("post_id") int post_id,
        @Field("comment") String comment
    );
    /**
     * No page or limit is sent, so all comments for the post come back in one response.
     */
    @GET("feed/comments.php")
    Call<CommentListResponse> getComments(@Query("post_id") int post_id);
    /**
     * Deletes by comment id alone, without the post id.
     */
    @FormUrlEncoded
    @POST("feed/delete_comment.php")
    Call<GenericResponse> deleteComment(@Field("comment_id") int comment_id);

    /**
     * Like toggleLike, only the post id is sent, with no pin or unpin direction.
     */
    @FormUrlEncoded
    @POST("feed/pin_post.php")
    Call<PinResponse> pinPost(@Field("post_id") int postId);

    @FormUrlEncoded
    @POST("feed/delete_post.php")
    Call<GenericResponse> deletePost(@Field("post_id") int postId);

    // ── Information ───────────────────────────────────────────────────────────

    @GET("information/get.php")
    Call<InformationResponse> getInformation();

    /**
     * All four texts go in one form body. A null String is omitted rather than sent empty.
     */
    @FormUrlEncoded
    @POST("information/update.php")
    Call<GenericResponse> updateInformation(
        @Field("text_welcome") String textWelcome,
        @Field("youtube_link") String youtubeLink,
        @Field("about")        String about,
        @Field("donate")       String donate
    );

    /**
     * Plain GET with no parameters, reading the home path rather than information.
     */
    @GET("home/video.php")
    Call<HomeVideoResponse> getHomeVideo();

    // ── Chat ─────────────────────────────────────────────────────────────────

    @GET("chat/list.php")
    Call<ChatListResponse> getChatList();

    /**
     * Sends only the other participant. The current user is not named in the request.
     */
    @FormUrlEncoded
    @POST("chat/create_private.php")
    Call<CreateChatResponse> createPrivateChat(
        @Field("other_user_id") int otherUserId
    );

    /**
     * member_ids is one text part, so every id travels in a single RequestBody that the caller
     * must encode. A null icon part is skipped.
     */
    @Multipart
    @POST("chat/create_group.php")
    Call<CreateChatResponse> createGroupChat(
        @Part("name") okhttp3.RequestBody name,
        @Part("member_ids") okhttp3.RequestBody memberIds,
        @Part MultipartBody.Part icon
    );

    @FormUrlEncoded
    @POST("chat/delete_conversation.php")
    Call<GenericResponse> deleteConversation(@Field("chat_id") int chatId);

    /**
     * Reads one group's members through the chat_id query.
     */
    @GET("chat/group_members.php")
    Call<GroupMembersResponse> getGroupMembers(@Query("chat_id") int chatId);

    @Multipart
    @POST("chat/update_group.php")
    Call<UpdateGroupResponse> updateGroup(
        @Part("chat_id") okhttp3.RequestBody chatId,
        @Part("name") okhttp3.RequestBody name,
        @Part("remove_icon") okhttp3.RequestBody removeIcon,
        @Part MultipartBody.Part icon
    );

    /**
     * Each call carries one action with one user_id, so changing several members takes several
     * calls.
     */
    @FormUrlEncoded
    @POST("chat/update_group_members.php")
    Call<GenericResponse> updateGroupMember(
        @Field("chat_id") int chatId,
        @Field("action") String action,
        @Field("user_id") int userId
    );
    /**
     * A null query drops q from the URL entirely.
     */
    @GET("chat/search_users.php")
    Call<SearchUsersResponse> searchUsers(@Query("q") String query);

    /**
     * Both values are ints and are always sent. For example, chat 5 with since_id 120 requests
     * messages.php?chat_id=5&since_id=120.
     */
    @GET("chat/messages.php")
    Call<MessageListResponse> getMessages(
        @Query("chat_id")  int chatId,
        @Query("since_id") int sinceId
    );

    /**
     * Text-only send as a form body. sendMessageWithImage reaches the same send.php as multipart.
     */
    @FormUrlEncoded
    @POST("chat/send.php")
    Call<SendMessageResponse> sendMessage(
        @Field("chat_id") int chatId,
        @Field("message") String message
    );

    /**
     * Same script as sendMessage, with chat_id and message as text parts so the image can go in
     * the same request. A null message or image part is dropped.
     */
    @Multipart
    @POST("chat/send.php")
    Call<SendMessageResponse> sendMessageWithImage(
        @Part("chat_id") okhttp3.RequestBody chatId,
        @Part("message") okhttp3.RequestBody message,
        @Part MultipartBody.Part image
    );

    @FormUrlEncoded
    @POST("chat/delete.php")
    Call<GenericResponse> deleteMessage(@Field("message_id") int messageId);

    /**
     * Replaces the text of one message, identified only by message_id.
     */
    @FormUrlEncoded
    @POST("chat/edit.php")
    Call<GenericResponse> editMessage(
        @Field("message_id") int messageId,
        @Field("message") String message
    );

    /**
     * Marks a whole chat read by chat_id. No message id is sent.
     */
    @FormUrlEncoded
    @POST("chat/mark_read.php")
    Call<GenericResponse> markChatRead(@Field("chat_id") int chatId);

    /**
     * The is_typing value carries the state. There is no separate call for the opposite state.
     */
    @FormUrlEncoded
    @POST("chat/typing.php")
    Call<GenericResponse> setTypingStatus(
        @Field("chat_id") int chatId,
        @Field("is_typing") int isTyping
    );

    /**
     * Bare POST with no body or parameters.
     */
    @POST("chat/heartbeat.php")
    Call<GenericResponse> heartbeat();

    /**
     * Sends the Firebase Cloud Messaging token as one form field. A null token is omitted.
     */
    @FormUrlEncoded
    @POST("fcm/register.php")
    Call<GenericResponse> registerFcmToken(
        @Field("fcm_token") String fcmToken
    );

    
    // ── Game ─────────────────────────────────────────────────────────────────

    @GET("games/levels.php")
    Call<GameLevelsResponse> getGameLevels();

    /**
     * levels.php takes create, update and delete as POSTs. The action field, together with whether
     * level_id is present, is what separates those requests, so each method must pass its own
     * action value.
     */
    @FormUrlEncoded
    @POST("games/levels.php")
    Call<GenericResponse> createGameLevel(
        @Field("action") String action,
        @Field("name") String name,
        @Field("description") String description,
        @Field("points_per_question") int pointsPerQuestion
    );

    /**
     * Same fields as createGameLevel plus level_id. points_per_question is an int and is always
     * sent.
     */
    @FormUrlEncoded
    @POST("games/levels.php")
    Call<GenericResponse> updateGameLevel(
        @Field("action") String action,
        @Field("level_id") int levelId,
        @Field("name") String name,
        @Field("description") String description,
        @Field("points_per_question") int pointsPerQuestion
    );

    /**
     * Sends only action and level_id.
     */
    @FormUrlEncoded
    @POST("games/levels.php")
    Call<GenericResponse> deleteGameLevel(
        @Field("action") String action,
        @Field("level_id") int levelId
    );

    /**
     * level_id is a primitive and is always sent, while a null testament is dropped from the
     * query.
     */
    @GET("games/worlds.php")
    Call<GameWorldsResponse> getGameWorlds(
        @Query("level_id") int levelId,
        @Query("testament") String testament
    );

    /**
     * Same script with no query at all: the unfiltered form of getGameWorlds.
     */
    @GET("games/worlds.php")
    Call<GameWorldsResponse> getAllGameWorlds();

    /**
     * Carries no world_id, which with the action value sets it apart from updateGameWorld.
     */
    @FormUrlEncoded
    @POST("games/worlds.php")
    Call<GenericResponse> createGameWorld(
        @Field("action") String action,
        @Field("name") String name,
        @Field("testament") String testament,
        @Field("level_id") int levelId,
        @Field("description") String description
    );

    /**
     * Same fields as createGameWorld plus world_id.
     */
    @FormUrlEncoded
    @POST("games/worlds.php")
    Call<GenericResponse> updateGameWorld(
        @Field("action") String action,
        @Field("world_id") int worldId,
        @Field("name") String name,
        @Field("testament") String testament,
        @Field("level_id") int levelId,
        @Field("description") String description
    );

    /**
     * Action plus world_id only.
     */
    @FormUrlEncoded
    @POST("games/worlds.php")
    Call<GenericResponse> deleteGameWorld(
        @Field("action") String action,
        @Field("world_id") int worldId
    );

    /**
     * Same script as getGameQuestions, but without world_id.
     */
    @GET("games/questions.php")
    Call<GameQuestionsResponse> getAllGameQuestions();

    /**
     * Answers are created by separate createGameAnswer calls that reference a question_id.
     */
    @FormUrlEncoded
    @POST("games/questions.php")
    Call<GenericResponse> createGameQuestion(
        @Field("action") String action,
        @Field("world_id") int worldId,
        @Field("question_text") String questionText,
        @Field("verse_reference") String verseReference,
        @Field("question_type") String questionType
    );

    /**
     * world_id is an int and is always sent, so the caller must pass the question's world even
     * when it is unchanged.
     */
    @FormUrlEncoded
    @POST("games/questions.php")
    Call<GenericResponse> updateGameQuestion(
        @Field("action") String action,
        @Field("question_id") int questionId,
        @Field("world_id") int worldId,
        @Field("question_text") String questionText,
        @Field("verse_reference") String verseReference,
        @Field("question_type") String questionType
    );

    /**
     * Action plus question_id only.
     */
    @FormUrlEncoded
    @POST("games/questions.php")
    Call<GenericResponse> deleteGameQuestion(
        @Field("action") String action,
        @Field("question_id") int questionId
    );

    /**
     * Unfiltered read. getGameAnswers adds question_id on the same script.
     */
    @GET("games/answers.php")
    Call<GameAnswersResponse> getAllGameAnswers();

    /**
     * Same script as getAllGameQuestions, narrowed by world_id.
     */
    @GET("games/questions.php")
    Call<GameQuestionsResponse> getGameQuestions(@Query("world_id") int worldId);

    /**
     * Same script as getAllGameAnswers, narrowed by question_id.
     */
    @GET("games/answers.php")
    Call<GameAnswersResponse> getGameAnswers(@Query("question_id") int questionId);

    /**
     * is_correct is an int, so it is always sent with each answer.
     */
    @FormUrlEncoded
    @POST("games/answers.php")
    Call<GenericResponse> createGameAnswer(
        @Field("action") String action,
        @Field("question_id") int questionId,
        @Field("answer_text") String answerText,
        @Field("is_correct") int isCorrect
    );

    /**
     * answer_id and question_id are ints and are both always sent.
     */
    @FormUrlEncoded
    @POST("games/answers.php")
    Call<GenericResponse> updateGameAnswer(
        @Field("action") String action,
        @Field("answer_id") int answerId,
        @Field("question_id") int questionId,
        @Field("answer_text") String answerText,
        @Field("is_correct") int isCorrect
    );

    /**
     * Action plus answer_id only.
     */
    @FormUrlEncoded
    @POST("games/answers.php")
    Call<GenericResponse> deleteGameAnswer(
        @Field("action") String action,
        @Field("answer_id") int answerId
    );

    /**
     * play.php serves several GET methods, each parsed into a different response type. The action
     * passed must therefore match the type the method declares.
     */
    @GET("games/play.php")
    Call<GameStructureResponse> getGameStructure(@Query("action") String action);

    /**
     * Same GET script, adding user_id, parsed as GameAchievementsResponse.
     */
    @GET("games/play.php")
    Call<GameAchievementsResponse> getGameAchievements(
        @Query("action") String action,
        @Query("user_id") int userId
    );

    /**
     * Same GET script with world_id, parsed as GameWorldQuestionsResponse.
     */
    @GET("games/play.php")
    Call<GameWorldQuestionsResponse> getWorldQuestions(
        @Query("action") String action,
        @Query("world_id") int worldId
    );

    /**
     * Every id and skipped are ints and always sent, so a skipped question still needs some
     * answer_id value from the caller.
     */
    @FormUrlEncoded
    @POST("games/play.php")
    Call<GameSubmitResponse> submitGameAnswer(
        @Field("action") String action,
        @Field("question_id") int questionId,
        @Field("answer_id") int answerId,
        @Field("world_id") int worldId,
        @Field("skipped") int skipped
    );

    /**
     * Same script with only action, parsed as GameLeaderboardResponse.
     */
    @GET("games/play.php")
    Call<GameLeaderboardResponse> getGameLeaderboard(@Query("action") String action);

    /**
     * POST to play.php with world_id. The action value separates it from submitGameAnswer.
     */
    @FormUrlEncoded
    @POST("games/play.php")
    Call<GenericResponse> resetGameWorld(
        @Field("action") String action,
        @Field("world_id") int worldId
    );

    @GET("games/badges.php")
    Call<GameBadgesResponse> getGameBadges();

    /**
     * Same script as getGameBadges, narrowed by user_id.
     */
    @GET("games/badges.php")
    Call<GameBadgesResponse> getUserBadges(@Query("user_id") int userId);

    /**
     * Multipart so the icon file can travel. Each id, such as level_id, is a text RequestBody the
     * caller builds from the number. A null level_id, world_id or icon is left out.
     */
    @Multipart
    @POST("games/badges.php")
    Call<GenericResponse> createGameBadge(
        @Part("action") RequestBody action,
        @Part("name") RequestBody name,
        @Part("description") RequestBody description,
        @Part("level_id") RequestBody levelId,
        @Part("world_id") RequestBody worldId,
        @Part("criteria") RequestBody criteria,
        @Part MultipartBody.Part icon
    );

    /**
     * Same parts as createGameBadge plus badge_id. A null icon part is skipped.
     */
    @Multipart
    @POST("games/badges.php")
    Call<GenericResponse> updateGameBadge(
        @Part("action") RequestBody action,
        @Part("badge_id") RequestBody badgeId,
        @Part("name") RequestBody name,
        @Part("description") RequestBody description,
        @Part("level_id") RequestBody levelId,
        @Part("world_id") RequestBody worldId,
        @Part("criteria") RequestBody criteria,
        @Part MultipartBody.Part icon
    );

    /**
     * Form-encoded rather than multipart, since no file goes with a delete.
     */
    @FormUrlEncoded
    @POST("games/badges.php")
    Call<GenericResponse> deleteGameBadge(
        @Field("action") String action,
        @Field("badge_id") int badgeId
    );


    // ── App Settings ──────────────────────────────────────────────────────────

    @GET("settings/app_updates.php")
    Call<AppUpdatesResponse> getAppUpdates();

    /**
     * The action value separates this from deleteAppUpdate on the same script.
     */
    @FormUrlEncoded
    @POST("settings/app_updates.php")
    Call<GenericResponse> createAppUpdate(
        @Field("action") String action,
        @Field("version_name") String versionName,
        @Field("download_link") String downloadLink
    );

    @FormUrlEncoded
    @POST("settings/app_updates.php")
    Call<GenericResponse> deleteAppUpdate(
        @Field("action") String action,
        @Field("update_id") int updateId
    );

    // ── Sermons ───────────────────────────────────────────────────────────────

    @GET("sermons/list.php")
    Call<SermonListResponse> getSermons();

    // Search sermons by query
    @GET("sermons/list.php")
    Call<SermonListResponse> getSermons(@Query("q") String query);

    // Search sermons by query, filtered by album
    @GET("sermons/list.php")
    Call<SermonListResponse> getSermons(@Query("q") String query, @Query("album_id") Integer albumId);

    @GET("sermons/albums_list.php")
    Call<SermonAlbumListResponse> getSermonAlbums();

    /**
     * album_id and type are text parts like the rest. A null album_id or thumbnail is dropped by
     * Retrofit.
     */
    @Multipart
    @POST("sermons/create.php")
    Call<GenericResponse> createSermon(
        @Part("title") RequestBody title,
        @Part("description") RequestBody description,
        @Part("audio_url") RequestBody audioUrl,
        @Part("album_id") RequestBody albumId,
        @Part("type") RequestBody type,
        @Part MultipartBody.Part thumbnail
    );

    /**
     * Same parts as createSermon plus sermon_id and remove_thumbnail. Null parts are omitted.
     */
    @Multipart
    @POST("sermons/update.php")
    Call<GenericResponse> updateSermon(
        @Part("sermon_id") RequestBody sermonId,
        @Part("title") RequestBody title,
        @Part("description") RequestBody description,
        @Part("audio_url") RequestBody audioUrl,
        @Part("album_id") RequestBody albumId,
        @Part("type") RequestBody type,
        @Part("remove_thumbnail") RequestBody removeThumbnail,
        @Part MultipartBody.Part thumbnail
    );

    @FormUrlEncoded
    @POST("sermons/delete.php")
    Call<GenericResponse> deleteSermon(@Field("sermon_id") int sermonId);

    /**
     * Sends the sermon id and a duration as ints. This interface does not fix the duration's unit.
     */
    @FormUrlEncoded
    @POST("sermons/log_play.php")
    Call<GenericResponse> logSermonPlay(
        @Field("sermon_id") int sermonId,
        @Field("duration") int duration
    );

    /**
     * Title and description go as text parts, and a null thumbnail part is skipped.
     */
    @Multipart
    @POST("sermons/albums_create.php")
    Call<GenericResponse> createSermonAlbum(
        @Part("title") RequestBody title,
        @Part("description") RequestBody description,
        @Part MultipartBody.Part thumbnail
    );

    /**
     * sermon_ids is one text part holding every id. A null sermon_ids, remove_thumbnail or
     * thumbnail is left out of the request.
     */
    @Multipart
    @POST("sermons/albums_update.php")
    Call<GenericResponse> updateSermonAlbum(
        @Part("album_id") RequestBody albumId,
        @Part("title") RequestBody title,
        @Part("description") RequestBody description,
        @Part("sermon_ids") RequestBody sermonIds,
        @Part("remove_thumbnail") RequestBody removeThumbnail,
        @Part MultipartBody.Part thumbnail
    );

    /**
     * Form-encoded delete by album_id, with no file part.
     */
    @FormUrlEncoded
    @POST("sermons/albums_delete.php")
    Call<GenericResponse> deleteSermonAlbum(@Field("album_id") int albumId);



}
