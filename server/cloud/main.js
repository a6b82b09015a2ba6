// Cloud code. reportUser returns the saved Parse.Object, which reaches the app as an encoded _User.
Parse.Cloud.define('reportUser', async ({ params }) => {
  const user = await new Parse.Query(Parse.User).get(params.userId, { useMasterKey: true });
  user.set({ isReported: true, reportMessage: params.reportMessage });
  return user.save(null, { useMasterKey: true });
});
